/*
 * Address step of the card request, covering street, number, complement, neighborhood, CEP, state
 * and city. After the views bind, it attaches the state and city adapters and fetches states from
 * GeoAPIClient; when they arrive, it prefills from the driver data in Preferences_ and locks the
 * fields. Choosing a state fetches that state's cities for the city autocomplete. Typing a
 * complete CEP asks GoogleProxyAPIClient for the address, fills street, neighborhood, state and
 * city, and locks what it filled; correctData unlocks everything. The host activity uses isValid,
 * hasChanges and populateRequest to check the input and build DriverResidentialData.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.BaseDriverResponseAdapter;
import br.com.talvotec.appmobilemotorista.adapters.CityAutoCompleteAdapter;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.models.TalvotecAddress;
import br.com.talvotec.appmobilemotorista.rest.GeoAPIClient;
import br.com.talvotec.appmobilemotorista.rest.GoogleProxyAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.City;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverResidentialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.State;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.gson.Gson;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import timber.log.Timber;

@SuppressLint("NonConstantResourceId")
@EFragment(R.layout.f_updateaddress)
public class RequestFormAddressFragment extends Fragment {

    /**
     * Set in afterViews; the API calls and the error dialogs use it as their context.
     */
    private RequestCardActivity activity;

    private CityAutoCompleteAdapter cityAdapter;

    /**
     * Holds the fetched states; spinner positions index into its item list, which positionByUf,
     * loadCities, populateRequest and hasChanges all rely on.
     */
    private BaseDriverResponseAdapter<State> stateAdapter;

    @ViewById
    protected EditText addressText;

    @ViewById
    protected EditText numberText;

    @ViewById
    protected EditText complementText;

    @ViewById
    protected EditText neighborhoodText;

    /**
     * Its unmasked text is what isValid checks, populateRequest stores and hasChanges compares.
     */
    @ViewById
    protected MaskedEditText cepText;

    @ViewById
    protected Spinner stateSpinner;

    /**
     * Free-text city entry backed by cityAdapter; its typed text, not a selection, is resolved to
     * a city id.
     */
    @ViewById
    protected AutoCompleteTextView citySpinner;

    @Click
    void next() {
        // Hides the keyboard before the activity switches steps.
        BLLUtil.hideKeyboard(numberText);
        activity.next();
    }

    @AfterInject
    void afterInject() {
        // Created in afterInject, before the views exist, so afterViews can attach them right
        // away.
        stateAdapter = new BaseDriverResponseAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        cityAdapter = new CityAutoCompleteAdapter(getActivity());
    }

    @AfterViews
    void afterViews() {
        activity = (RequestCardActivity) getActivity();

        // The adapters are attached before loadStates so the items its callback sets show in the
        // spinner.
        stateSpinner.setAdapter(stateAdapter);
        citySpinner.setAdapter(cityAdapter);

        loadStates();

        setupCepListener();

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // -1 is the no-selection position. Cities load with no preset city; the CEP path
                // calls loadCities itself with the looked-up city.
                if (position != -1) {
                    loadCities(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        });
    }

    private void loadStates() {
        GeoAPIClient.getInstance().getStates(activity, new ResultCallback<List<State>>() {
            @Override
            public void success(List<State> data) {
                // A null or empty list, like a failed request, leaves the spinner empty and skips
                // the prefill.
                if (data != null && data.size() > 0) {
                    stateAdapter.setItems(data);
                    stateAdapter.notifyDataSetChanged();

                    // Prefill runs only at this point because restoring the CEP fires the CEP
                    // watcher, whose lookup ends in selectState and searches this state list.
                    prePopulateInfos();
                }
            }

            @Override
            public void error(RestError error) {
            }
        });
    }

    private void setupCepListener() {
        cepText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //verifica se cep de fato é valido
                String cep = charSequence.toString().trim();
                // A complete CEP has 8 digits, or 9 characters with the hyphen; e.g. 12345-678 has
                // length 9, matches, and is sent as 12345678. Only the exact length triggers, so
                // each edit that reaches it sends a new request.
                int max = 8;
                if (cep.contains("-")) {
                    max = 9;
                }
                if (cep.length() == max) {
                    GoogleProxyAPIClient.getInstance()
                            .getAddresByZipCode(cep.replace("-", ""), new ResultCallback<TalvotecAddress>() {
                                @Override
                                public void success(TalvotecAddress info) {
                                    try {
                                        String addressComplete = info.getCompleteAddress();
                                        // Filled fields are disabled so the looked-up values stay
                                        // until correctData re-enables them; an empty value leaves
                                        // the field as it was typed.
                                        if (addressComplete != null && !addressComplete.isEmpty()
                                                && addressText != null) {
                                            addressText.setText(addressComplete);
                                            addressText.setEnabled(false);
                                        }
                                        String neigh = info.getNeighborhood();
                                        if (neigh != null && !neigh.isEmpty()
                                                && neighborhoodText != null) {
                                            neighborhoodText.setText(neigh);
                                            neighborhoodText.setEnabled(false);
                                        }
                                        String state = info.getState();
                                        String city = info.getCity();
                                        // State and city are applied only when the result names a
                                        // state; selectState matches it by initials.
                                        if (state != null && !state.isEmpty()
                                                && stateSpinner != null) {
                                            selectState(state, city);
                                        }
                                        // Focus moves to the number, which the lookup does not
                                        // fill.
                                        numberText.requestFocus();
                                    } catch (NullPointerException ex) {
                                        Timber.e(ex);
                                        TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops),
                                                activity.getString(R.string.f_server_inaccessible),
                                                activity.getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
                                    } catch (Exception e) {
                                        Timber.e(e);
                                        TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops),
                                                activity.getString(R.string.f_server_inaccessible),
                                                activity.getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
                                    }
                                }

                                @Override
                                public void error(RestError error) {
                                    // A failed lookup is logged and shows the same dialog.
                                    Timber.e(error.getThrowable());
                                    TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops),
                                            activity.getString(R.string.f_server_inaccessible),
                                            activity.getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
                                }
                            });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Click
    void correctData() {
        // Unlocks every field, whether the CEP lookup or disableFields locked it, then focuses the
        // CEP so it can be retyped.
        if (addressText != null) {
            addressText.setEnabled(true);
        }
        if (numberText!= null) {
            numberText.setEnabled(true);
        }
        if (complementText!= null) {
            complementText.setEnabled(true);
        }
        if (neighborhoodText!= null) {
            neighborhoodText.setEnabled(true);
        }
        if (stateSpinner!= null) {
            stateSpinner.setEnabled(true);
        }
        if (citySpinner!= null) {
            citySpinner.setEnabled(true);
        }
        if (cepText!= null) {
            cepText.setEnabled(true);
        }
        if (cepText != null) {
            cepText.requestFocus();
        }
    }

    private void selectState(String state, final String city) {
        // The city name is passed on so it is typed into the autocomplete once that state's cities
        // arrive.
        int pos = positionByUf(state);
        stateSpinner.setSelection(pos);
        loadCities(city);
    }

    /**
     * Matches the state initials, ignoring case; with no match, or no states loaded, it returns 0
     * and the first state is chosen.
     */
    public int positionByUf(String uf) {
        int pos = 0;
        for (int i = 0; i < stateAdapter.getItems().size(); i++) {
            if (stateAdapter.getItems().get(i).getStateInitials().equalsIgnoreCase(uf)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void loadCities(final String city){
        // Uses whatever state is selected, so states must be loaded and one selected before this
        // runs.
        State state = stateAdapter.item(stateSpinner.getSelectedItemPosition());
        GeoAPIClient.getInstance().getCities(activity, state.getId(), new ResultCallback<List<City>>() {
            @Override
            public void success(List<City> data) {
                // The list is replaced first so the city text set next can match its entries; a
                // failed request keeps the previous cities.
                cityAdapter.setCities(data);
                cityAdapter.notifyDataSetChanged();
                if (city != null && citySpinner!= null) {
                    citySpinner.setText(city);
                }
            }

            @Override
            public void error(RestError error) {
            }
        });
    }

    /**
     * Utilizado para checar validade dos dados da tela antes de seguir para proxima fase
     *
     * @return true para sucesso e false para falha
     */
    public boolean isValid() {
        // All checks run so every invalid field shows its error at once; state and city count as
        // errors without showing a message.
        int errors = 0;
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
        // The CEP needs at least 8 digits after the mask is removed.
        if (cepText.getUnMaskedString().length() < 8) {
            cepText.setError(getString(R.string.invalid_cep));
            errors++;
        }
        if (stateSpinner.getSelectedItemPosition() == -1) {
            errors++;
        }
        if (citySpinner.getText().toString().isEmpty()) {
            errors++;
        }
        return errors == 0;
    }

    /**
     * Locks every bound field; only correctData unlocks them.
     */
    protected void disableFields() {
        if (addressText!= null) {
            addressText.setEnabled(false);
        }
        if (numberText!= null) {
            numberText.setEnabled(false);
        }
        if (complementText!= null) {
            complementText.setEnabled(false);
        }
        if (neighborhoodText!= null) {
            neighborhoodText.setEnabled(false);
        }
        if (stateSpinner!= null) {
            stateSpinner.setEnabled(false);
        }
        if (citySpinner!= null) {
            citySpinner.setEnabled(false);
        }
        if (cepText!= null) {
            cepText.setEnabled(false);
        }
    }

    protected DriverResidentialData populateRequest() {
        // Starts from the stored residential data, so any of its fields not set below keep their
        // stored values; a new object is used when none is stored.
        String sessionStr = new Preferences_(activity).driverData().get();
        DriverData session = new Gson().fromJson(sessionStr, DriverData.class);
        DriverResidentialData residentialData = session.getResidentialData();
        if (residentialData == null) {
            residentialData = new DriverResidentialData();
        }
        residentialData.setAddress(addressText.getText().toString());
        residentialData.setNumber(numberText.getText().toString());
        residentialData.setCep(cepText.getUnMaskedString());
        residentialData.setComplement(complementText.getText().toString());
        residentialData.setNeighborhood(neighborhoodText.getText().toString());
        // The country id comes from Global, or is 1 when no country is set.
        residentialData.setCountryId(Global.getInstance().getCountry() != null
            ? Global.getInstance().getCountry().getCountryId() : 1);
        // The state id comes from the selected spinner position and the city id from the adapter's
        // lookup of the typed city name; status is cleared to null.
        residentialData.setStateId(stateAdapter.item(stateSpinner.getSelectedItemPosition()).getId());
        residentialData.setCityId(cityAdapter.getCity(citySpinner.getText().toString()));
        residentialData.setStatus(null);
        return residentialData;
    }

    private void prePopulateInfos() {
        Preferences_ prefs = new Preferences_(activity);
        String driverStr = prefs.driverData().get();
        // With no stored driver data, the fields stay enabled and empty.
        if (driverStr == null || driverStr.isEmpty()) {
            return;
        }
        // Fields lock as soon as any driver data is stored, even when it has no residential part.
        disableFields();
        DriverData session = new Gson().fromJson(driverStr, DriverData.class);
        DriverResidentialData residentialData= session.getResidentialData();
        if (residentialData == null) {
            return;
        }
        // Only CEP, number and complement are restored; setting the CEP fires its watcher, which
        // looks up street, neighborhood, state and city.
        if (!TextUtils.isEmpty(residentialData.getCep())) {
            cepText.setText(residentialData.getCep());
        }
        if (!TextUtils.isEmpty(residentialData.getNumber())) {
            numberText.setText(residentialData.getNumber());
        }
        if (!TextUtils.isEmpty(residentialData.getComplement())) {
            complementText.setText(residentialData.getComplement());
        }
    }

    public boolean hasChanges() {
        String sessionStr = new Preferences_(activity).driverData().get();
        DriverData session = new Gson().fromJson(sessionStr, DriverData.class);
        DriverResidentialData residentialData= session.getResidentialData();
        // Missing stored residential data counts as a change.
        if (residentialData == null) {
            return true;
        }
        int changes = 0;
        // Each compareData result is added, and any positive total means a change; the CEP is
        // compared without its mask.
        changes += TalvotecStringUtils.compareData(cepText.getUnMaskedString(), residentialData.getCep());
        changes += TalvotecStringUtils.compareData(addressText.getText().toString(), residentialData.getAddress());
        changes += TalvotecStringUtils.compareData(numberText.getText().toString(), residentialData.getNumber());
        changes += TalvotecStringUtils.compareData(complementText.getText().toString(), residentialData.getComplement());
        changes += TalvotecStringUtils.compareData(neighborhoodText.getText().toString(), residentialData.getNeighborhood());
        // City and state are compared by id: the city's is resolved from the typed name and the
        // state's from the selected position, and a missing stored id adds one.
        changes += ((residentialData.getCityId() == null ||
                cityAdapter.getCity(citySpinner.getText().toString()) != residentialData.getCityId())) ? 1 : 0;
        changes += ((residentialData.getStateId() == null ||
                stateAdapter.item(stateSpinner.getSelectedItemPosition()).getId() != residentialData.getStateId())) ? 1 : 0;
        return changes > 0;
    }

}
