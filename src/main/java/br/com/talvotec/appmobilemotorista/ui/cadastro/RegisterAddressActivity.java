/*
 * Drives the driver's residential-address registration form: it loads the state list, pre-fills
 * saved values and submits the edited address through the register API. Typing a complete CEP
 * triggers a zip-code lookup that fills address, neighborhood, state and city, and choosing a
 * state reloads the city suggestions. The state adapter must be loaded before any state can be
 * selected or compared, because selection, validation and request building all read it by spinner
 * position. getData() holds the residential record that hasChange compares against and
 * populateRequest writes into.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.BaseDriverResponseAdapter;
import br.com.talvotec.appmobilemotorista.adapters.CityAutoCompleteAdapter;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.TalvotecAddress;
import br.com.talvotec.appmobilemotorista.rest.GeoAPIClient;
import br.com.talvotec.appmobilemotorista.rest.GoogleProxyAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.City;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverResidentialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.State;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;

import com.vicmikhailau.maskededittext.MaskedEditText;

import java.util.List;

public class RegisterAddressActivity extends BaseRegisterFormActivity<DriverResidentialData> {

    protected Spinner stateSpinner;
    protected AutoCompleteTextView citySpinner;
    protected MaskedEditText cepText;
    protected EditText addressText;
    protected MaskedEditText numberText;
    protected EditText complementText;
    protected EditText neighborhoodText;

    protected TextView button;

    private BaseDriverResponseAdapter<State> stateAdapter;
    private CityAutoCompleteAdapter cityAdapter;

    /**
     * Creates both adapters; afterViews attaches them, so this must run first or the spinners
     * would get null adapters.
     */
    void afterInject() {
        stateAdapter = new BaseDriverResponseAdapter<>(this, android.R.layout.simple_spinner_item);
        cityAdapter = new CityAutoCompleteAdapter(this);
    }

    void afterViews() {

        stateSpinner.setAdapter(stateAdapter);
        citySpinner.setAdapter(cityAdapter);
        // States are fetched before the listeners are set; the saved fields are filled only once
        // that fetch succeeds.
        loadStates();

        setupCepListener();

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any real selection reloads the cities for the chosen state without preselecting
                // one; -1 means no selection.
                if (position != -1)
                    loadCities(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void loadStates() {
        startLoading(getString(R.string.f_loading));
        // The loading indicator is cleared on both success and error; an empty or null list leaves
        // the spinner empty and skips updateFields.
        GeoAPIClient.getInstance().getStates(this, new ResultCallback<List<State>>() {
            @Override
            public void success(List<State> states) {
                if (states != null && states.size() > 0) {
                    stateAdapter.setItems(states);
                    stateAdapter.notifyDataSetChanged();
                    // Filling the saved CEP here fires the CEP watcher, so a saved zip code can
                    // start an address lookup right after the states load.
                    updateFields();
                }
                endLoading();
            }

            @Override
            public void error(RestError error) {
                endLoading();
            }
        });
    }

    private void setupCepListener() {
        cepText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The CEP is checked on every keystroke; a request is sent only when the trimmed
                // text has exactly the full length.
                String cep = s.toString().trim();

                // A hyphenated CEP such as "00000-000" needs 9 characters and a bare one needs 8;
                // either is sent without the hyphen, so both reach the lookup as 8 digits.
                int length = cep.contains("-") ? 9 : 8;

                if (cep.length() == length) {
                    GoogleProxyAPIClient.getInstance().getAddresByZipCode(cep.replace("-", ""),
                            new ResultCallback<TalvotecAddress>() {
                                @Override
                                public void success(TalvotecAddress response) {
                                    TalvotecAddress address = response;
                                    String addressString = address.getCompleteAddress();
                                    // Fields that come back filled are locked so the user cannot
                                    // overwrite the looked-up value; empty results leave the field
                                    // editable.
                                    if (addressString != null && !addressString.isEmpty()) {
                                        addressText.setText(addressString);
                                        addressText.setEnabled(false);
                                    }

                                    String neighborhood = address.getNeighborhood();
                                    if (neighborhood != null && !neighborhood.isEmpty()) {
                                        neighborhoodText.setText(neighborhood);
                                        neighborhoodText.setEnabled(false);
                                    }

                                    String state = address.getState();
                                    String city = address.getCity();

                                    // The city is only applied through selectState, so a response
                                    // without a state also leaves the city untouched.
                                    if (state != null && !state.isEmpty()) {
                                        selectState(state, city);
                                    }

                                    // Focus moves to the house number, which the lookup never
                                    // fills.
                                    numberText.requestFocus();
                                    BLLUtil.showKeyboard(numberText);
                                }

                                @Override
                                public void error(RestError error) {

                                }
                            });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Selects the state by initials, then loads its cities and writes the given city name into the
     * city field.
     */
    private void selectState(String uf, final String city) {
        int position = positionByUf(uf);
        stateSpinner.setSelection(position);
        loadCities(city);
    }

    /**
     * Matches initials without regard to case; when nothing matches it returns 0, so the first
     * state is selected.
     */
    public int positionByUf(String uf) {
        for (int i = 0; i < stateAdapter.getItems().size(); i++) {
            if (stateAdapter.getItems().get(i).getStateInitials().equalsIgnoreCase(uf)) return i;
        }
        return 0;
    }

    private void loadCities(final String city) {
        // Uses whatever the spinner currently shows, so the state must be selected before this is
        // called.
        State state = stateAdapter.item(stateSpinner.getSelectedItemPosition());
        GeoAPIClient.getInstance().getCities(this, state.getId(), new ResultCallback<List<City>>() {
            @Override
            public void success(List<City> response) {
                if (response != null && response.size() > 0) {
                    cityAdapter.setCities(response);
                    cityAdapter.notifyDataSetChanged();

                    // A null city only refreshes the suggestions; a name is written as text and
                    // must still match an adapter entry to pass validation.
                    if (city != null) {
                        citySpinner.setText(city);
                    }

                }
            }

            @Override
            public void error(RestError error) {

            }
        });
    }

    @Override
    protected void doRequest() {
        RegisterAPIClient.getInstance().updateResidentialInfos(getData(), callback);
    }

    @Override
    protected boolean hasChange() {

        // With no stored record everything counts as changed.
        DriverResidentialData response = (DriverResidentialData) getData();
        if (response == null) return true;

        int changes = 0;

        changes += TalvotecStringUtils.compareData(cepText.getUnMaskedString(), response.getCep());
        changes += TalvotecStringUtils.compareData(addressText.getText().toString(), response.getAddress());
        changes += TalvotecStringUtils.compareData(numberText.getText().toString(), response.getNumber());
        changes += TalvotecStringUtils.compareData(complementText.getText().toString(), response.getComplement());
        changes += TalvotecStringUtils.compareData(neighborhoodText.getText().toString(), response.getNeighborhood());

        // Every text field and both ids add to the count; a stored id that is null always counts
        // as one change, as does a city or state that differs from it.
        changes += response.getCityId() != null && cityAdapter.getCity(citySpinner.getText().toString()) == response.getCityId() ? 0 : 1;

        changes += response.getStateId() != null && stateAdapter.item(stateSpinner.getSelectedItemPosition()).getId() == response.getStateId() ? 0 :
                1;

        return changes > 0;
    }

    @Override
    public boolean isValid() {
        // Every failed check sets its message and adds one error, so all problems show at once
        // instead of stopping at the first.
        int errors = 0;

        //confere os endereços
        if (addressText.getText().toString().isEmpty()) {
            addressText.setError(getString(R.string.invalid_address));
            errors++;
        }

        if (neighborhoodText.getText().toString().isEmpty()) {
            neighborhoodText.setError(getString(R.string.invalid_neighborhood));
            errors++;
        }

        if (numberText.getText().toString().isEmpty()) {
            numberText.setError(getString(R.string.invalid_number));
            errors++;
        }


        //confere o cep
        boolean invalid = cepText.getUnMaskedString().length() < 8;

        if (invalid) {
            cepText.setError(getString(R.string.invalid_cep));
            errors++;
        }

        // A missing state counts as an error but shows no message on the spinner.
        if (stateSpinner.getSelectedItemPosition() == -1) {
            errors++;
        }

        //confere a cidade
        String city = citySpinner.getText().toString();
        // Free text is not enough: the typed city must resolve to an id in the current
        // suggestions, and a lookup result of 0 is treated as not found.
        invalid = city.isEmpty() || cityAdapter.getCity(city) == 0;

        if (invalid) {
            citySpinner.setError(getString(R.string.invalid_city));
            errors++;
        }

        return errors == 0;
    }

    @Override
    protected String getSuccessMessage() {
        return getString(R.string.update_residential_data);
    }

    @Override
    protected void disableFields() {
        // Locks every input, including the state and city pickers.
        addressText.setEnabled(false);
        numberText.setEnabled(false);
        complementText.setEnabled(false);
        neighborhoodText.setEnabled(false);
        cepText.setEnabled(false);
        stateSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
    }

    @Override
    protected void populateData() {
        // Binds the form to the residential part of the driver data; updateFields and hasChange
        // later read it through getData().
        data = getDriverData().getResidentialData();
    }

    @Override
    protected void populateRequest() {
        getData().setAddress(addressText.getText().toString());
        getData().setNumber(numberText.getText().toString());
        getData().setCep(cepText.getUnMaskedString());
        getData().setComplement(complementText.getText().toString());
        getData().setNeighborhood(neighborhoodText.getText().toString());
        // Country falls back to id 1 when no country is set globally.
        getData().setCountryId(Global.getInstance().getCountry() != null ? Global.getInstance().getCountry().getCountryId().longValue() : 1L);
        // State and city ids are taken from the current selection and typed city name, matching
        // what isValid checked.
        getData().setStateId(stateAdapter.item(stateSpinner.getSelectedItemPosition()).getId());
        getData().setCityId(cityAdapter.getCity(citySpinner.getText().toString()));
        // Status is cleared on every submitted request.
        getData().setStatus(null);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * Only CEP, number and complement are restored here; address, neighborhood, state and city
     * come from the CEP lookup that filling the CEP sets off.
     */
    private void updateFields() {
        boolean hasField = false;

        if (!TextUtils.isEmpty(getData().getCep())) {
            cepText.setText(getData().getCep());
            hasField = true;
        }

        if (!TextUtils.isEmpty(getData().getNumber())) {
            numberText.setText(getData().getNumber());
            hasField = true;
        }

        if (!TextUtils.isEmpty(getData().getComplement())) {
            complementText.setText(getData().getComplement());
            hasField = true;
        }

        // If any saved value was restored, the button label switches to the change text instead of
        // its default.
        if (hasField) {
            button.setText(getString(R.string.change));
        }
    }

}
