/*
 * Edits the vehicle data of the driver being registered. The form is filled from a
 * DriveVehicleData object, checked, copied back into that object and sent with
 * RegisterAPIClient.updateVehicleInfos. afterViews wires the spinners, builds the year list and
 * starts loading manufacturers. When the manufacturers arrive, prePopulateInfos restores the saved
 * values, and each manufacturer selection loads that maker's models; the saved model is selected
 * only on the first load. A "particular" vehicle type swaps the permission and charter fields for
 * RENAVAM, CRLV and color, and a driver list is shown when the stored metadata enables the secure
 * option.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.AdapterRegisterAddDriver;
import br.com.talvotec.appmobilemotorista.adapters.BaseDriverResponseAdapter;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.DTOModelo;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.SecureConfig;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;
import br.com.talvotec.appmobilemotorista.rest.VehicleAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AddDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriveVehicleData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.ui.secure.AddDriverActivity;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.vicmikhailau.maskededittext.MaskedEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegisterVehicleActivity extends BaseRegisterFormActivity<DriveVehicleData> {

    protected Spinner yearSpinner, manufacturerSpinner, modelSpinner, ufPlaceSpinner, fuelSpinner, partPlaceSpinner, spinnerColorVehicle;
    protected EditText permissionText, charterText, chassisText;
    protected MaskedEditText placeText;

    protected TextInputLayout textInputLayoutAlvara, textInputLayoutPermission;

    protected AutoCompleteTextView autoCompleteTextViewCrlv;

    protected AutoCompleteTextView autoCompleteTextViewRenavam;

    protected LinearLayout layoutDataDriverPrivate;

    protected TextView button;

    /**
     * Becomes true when the loaded driver list has exactly three entries, and addDriver then
     * refuses to open AddDriverActivity.
     */
    private boolean limitAddDrivers = false;

    private BaseDriverResponseAdapter<BaseDriverResponse> manufacturerAdapter;
    private BaseDriverResponseAdapter<DTOModelo> modelAdapter;

    protected LinearLayout linearLayoutAddDrivers;

    protected RecyclerView recyclerView;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Makes the saved model id get applied only once, on the first non-empty model list. Later
     * manufacturer changes by the user leave the model spinner at its default position.
     */
    private boolean firstAccess = true;
    List<AddDriverResponse> listDrivers =  new ArrayList<>();

    /**
     * Set by populateData from the driver data and compared against the particular string resource
     * by isParticular.
     */
    protected String typeVehicle;

    /**
     * Runs the setup steps in order. Both spinner adapters must exist before the manufacturer list
     * can be filled, because prePopulateInfos and populateSpinnerModel read items back from them
     * by position.
     */
    void afterViews() {
        manufacturerAdapter = new BaseDriverResponseAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        modelAdapter = new BaseDriverResponseAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);

        modelSpinner.setAdapter(modelAdapter);
        manufacturerSpinner.setAdapter(manufacturerAdapter);
        // Asks the keyboard for capital letters in the chassis field; it does not convert text
        // that is pasted or typed in lower case.
        chassisText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        manufacturerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Any real selection reloads the model list, including the one that
                // prePopulateInfos makes when it selects the saved manufacturer.
                if (position != -1) {
                    populateSpinnerModel();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The driver section is hidden in three cases: there is no metadata, there is no secure
        // config, or the secure option is off. Drivers are fetched only when all three checks
        // pass.
        Metadata metadata = Global.getInstance().getMetaDataPreferences();
        if (metadata != null) {
            SecureConfig secureConfig = metadata.getSecureConfig();
            if (secureConfig != null) {
                if (secureConfig.isShowSecureOption()) {
                    populateDrivers();
                } else {
                    linearLayoutAddDrivers.setVisibility(View.GONE);
                }
            } else {
                linearLayoutAddDrivers.setVisibility(View.GONE);
            }
        } else {
            linearLayoutAddDrivers.setVisibility(View.GONE);
        }
        populateSpinnerYear();
        populateSpinnerManufacturer();

        // The particular layout is applied after the loads have started, so the visibility change
        // does not wait for the network.
        if(isParticular()){
            configureVehiclePrivate();
        }
    }

    /**
     * A null vehicle type counts as not particular, so the permission and charter fields stay
     * visible and required.
     */
    private boolean isParticular(){
        return getTypeVehicle() != null && getTypeVehicle().equalsIgnoreCase(getString(R.string.particular));
    }

    private void configureVehiclePrivate(){
        textInputLayoutPermission.setVisibility(View.GONE);
        textInputLayoutAlvara.setVisibility(View.GONE);
        layoutDataDriverPrivate.setVisibility(View.VISIBLE);
    }

    /**
     * Shown drivers are replaced as a whole on each call, which lets reloadActivity reuse this
     * method after a driver is added. An empty or null result hides the section instead of showing
     * an empty list.
     */
    private void populateDrivers() {
        recyclerView.setHasFixedSize(true);
        mLayoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(this.mLayoutManager);

        SecureAPIClient.getInstance().loadDrivers(new ResultCallback<List<AddDriverResponse>>() {
            @Override
            public void success(List<AddDriverResponse> result) {
                if (result != null && result.size() > 0) {
                    limitAddDrivers = result.size() == 3; //Limite de condutores hardcoded
                    listDrivers = result;
                    mAdapter = new AdapterRegisterAddDriver(RegisterVehicleActivity.this, getApplicationContext(), listDrivers);
                    recyclerView.setAdapter(mAdapter);
                    linearLayoutAddDrivers.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutAddDrivers.setVisibility(View.GONE);
                }
                // Both loading calls run on success and on error, so the indicator started by
                // onActivityResult is closed whichever way the request ends.
                stopLoading();
                endLoading();
            }

            @Override
            public void error(RestError error) {
                stopLoading();
                endLoading();
                Toast.makeText(RegisterVehicleActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies each non-empty saved field into its view and records whether anything was restored.
     * Manufacturers must already be in manufacturerAdapter, which is why this method runs only
     * from the manufacturer success callback.
     */
    private void prePopulateInfos() {
        boolean change = false;
        if (!TextUtils.isEmpty(getData().getPlate())) {
            placeText.setText(getData().getPlate());
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getPermission())) {
            permissionText.setText(getData().getPermission());
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getCharter())) {
            charterText.setText(getData().getCharter());
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getChassis())) {
            chassisText.setText(getData().getChassis());
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getFuel())) {
            fuelSpinner.setSelection(positionByValueInSpinner(getData().getFuel(), fuelSpinner));
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getPartPlace())) {
            partPlaceSpinner.setSelection(positionByValueInSpinner(getData().getPartPlace(), partPlaceSpinner));
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getUfPlace())) {
            ufPlaceSpinner.setSelection(positionByValueInSpinner(getData().getUfPlace(), ufPlaceSpinner));
            change = true;
        }
        // A manufacturer id of zero is treated the same as a missing one. For a matching id,
        // selecting the spinner row fires the listener, and the listener then fetches that
        // manufacturer's models.
        if (getData().getManufacturerId() != null && getData().getManufacturerId() != 0) {
            change = true;
            for (int i = 0; i < manufacturerAdapter.getCount(); i++) {
                if (manufacturerAdapter.item(i).getId() == getData().getManufacturerId()) {
                    manufacturerSpinner.setSelection(i);
                }
            }
        }

        if (getData().getCrlv() != null) {
            autoCompleteTextViewCrlv.setText(getData().getCrlv());
            change = true;
        }
        if (getData().getRenavam() != null) {
            autoCompleteTextViewRenavam.setText(getData().getRenavam());
            change = true;
        }
        if (!TextUtils.isEmpty(getData().getColor())) {
            spinnerColorVehicle.setSelection(positionByValueInSpinner(getData().getColor(), spinnerColorVehicle));
            change = true;
        }
        // Any restored value means an existing record is being edited, so the submit button reads
        // "change" instead of its layout text.
        if (change) {
            button.setText(getString(R.string.change));
        }
    }

    /**
     * Reads the manufacturer id from the currently selected position and fetches that
     * manufacturer's models. On success the model adapter is refilled in place.
     */
    private void populateSpinnerModel() {
        long fabId = manufacturerAdapter.item(manufacturerSpinner.getSelectedItemPosition()).getId();
        VehicleAPIClient.getInstance().getModeloFabricante(fabId, new ResultCallback<List<DTOModelo>>() {
            @Override
            public void success(List<DTOModelo> result) {
                if (result != null && result.size() > 0) {
                    modelAdapter.setItems(result);
                    modelAdapter.notifyDataSetChanged();
                    // On the first successful load, the saved model id (when it is non-null and
                    // non-zero) selects the matching row; if no row matches, the spinner stays
                    // where it was.
                    if(getData().getModelId() != null && getData().getModelId() != 0 && firstAccess) {
                        for (int i = 0; i < modelAdapter.getCount(); i++) {
                            if (modelAdapter.item(i).getId() == getData().getModelId()) {
                                modelSpinner.setSelection(i);

                            }
                        }
                    }
                    // Cleared only after a non-empty result. An empty or failed response therefore
                    // leaves the saved model pending for the next load.
                    firstAccess = false;
                }
            }

            @Override
            public void error(RestError error) {
                Toast.makeText(RegisterVehicleActivity.this, TextUtils.isEmpty(error.getMessage()) ? getString(R.string.f_server_inaccessible) : error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a loading indicator, then fills manufacturerAdapter with the result. prePopulateInfos
     * runs only after the adapter is notified, so the saved manufacturer id can be found by
     * position.
     */
    private void populateSpinnerManufacturer() {
        startLoading(getString(R.string.f_loading));
        VehicleAPIClient.getInstance().getFabricantes(new ResultCallback<List<BaseDriverResponse>>() {
            @Override
            public void success(List<BaseDriverResponse> result) {
                manufacturerAdapter.setItems(result);
                manufacturerAdapter.notifyDataSetChanged();
                prePopulateInfos();
                endLoading();
            }

            @Override
            public void error(RestError error) {
                endLoading();
                Toast.makeText(RegisterVehicleActivity.this, TextUtils.isEmpty(error.getMessage()) ? getString(R.string.f_server_inaccessible) : error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists sixteen years, from the current year Y down to Y-15, newest first. For example, a
     * saved year of Y-2 gives position 2. A saved year that is null or outside the range leaves
     * position 0, which is the current year.
     */
    private void populateSpinnerYear() {
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int spinnerPosition = 0;
        int y = 0;
        for (int i = thisYear; i >= thisYear - 15; i--) {
            years.add(Integer.toString(i));
            if (getData().getYear() != null && getData().getYear() == i) {
                spinnerPosition = y;
            }
            y++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, years);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setSelection(spinnerPosition);
    }

    /**
     * Request code 100 links this call to the check in onActivityResult.
     */
    void addDriver() {
        if (limitAddDrivers) {
            Toast.makeText(this, "Limite máximo de condutores atingido!", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getApplicationContext(), AddDriverActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Every failed rule adds to errorCounter instead of returning early, so all invalid text
     * fields get their error message in a single pass. The spinner checks count as errors but show
     * no message.
     */
    @Override
    public boolean isValid() {
        int errorCounter = 0;

        if (yearSpinner.getSelectedItemPosition() == -1) {
            errorCounter++;
        }
        if (manufacturerSpinner.getSelectedItemPosition() == -1) {
            errorCounter++;
        }
        if (modelSpinner.getSelectedItemPosition() == -1) {
            errorCounter++;
        }

        // The plate is checked without its mask and must have exactly seven characters; for
        // example, a plate missing one character gives six and fails.
        if (placeText.getUnMaskedString().length() != 7) {
            errorCounter++;
            placeText.setError(getString(R.string.invalid_plate));
        }
        // Particular vehicles need RENAVAM, CRLV and a selected color; all other types need
        // permission and charter instead.
        if(!isParticular()){
            if (permissionText.getText().toString().isEmpty()) {
                errorCounter++;
                permissionText.setError(getString(R.string.invalid_permission));
            }
            if (charterText.getText().toString().isEmpty()) {
                errorCounter++;
                charterText.setError(getString(R.string.invalid_charter));
            }
        }else{
            if(autoCompleteTextViewRenavam.getText().toString().isEmpty()){
                errorCounter++;
                autoCompleteTextViewRenavam.setError(getString(R.string.invalid_renavam));
            }
            if(autoCompleteTextViewCrlv.getText().toString().isEmpty()){
                errorCounter++;
                autoCompleteTextViewCrlv.setError(getString(R.string.invalid_crlv));
            }
            if (spinnerColorVehicle.getSelectedItemPosition() == -1){
                errorCounter++;

            }
        }

        if (errorCounter == 0) {
            return true;
        }

        return false;
    }

    /**
     * Writes every form value back into getData(), including the fields hidden for the current
     * vehicle type. It uses the selected spinner items and positions, so it depends on isValid
     * having confirmed that selections exist.
     */
    @Override
    protected void populateRequest() {
        getData().setCharter(charterText.getText().toString());
        getData().setChassis(chassisText.getText().toString());
        getData().setFuel(fuelSpinner.getSelectedItem().toString());
        getData().setPartPlace(partPlaceSpinner.getSelectedItem().toString());
        getData().setUfPlace(ufPlaceSpinner.getSelectedItem().toString());
        getData().setPermission(permissionText.getText().toString());
        // The plate is stored without its mask, which matches the form used by isValid and
        // hasChange.
        getData().setPlate(placeText.getUnMaskedString());
        // Years are held as strings in the spinner and converted back to an integer here.
        getData().setYear(Integer.parseInt(yearSpinner.getSelectedItem().toString()));
        getData().setManufacturerId(manufacturerAdapter.item(manufacturerSpinner.getSelectedItemPosition()).getId());
        getData().setModelId(modelAdapter.item(modelSpinner.getSelectedItemPosition()).getId());
        getData().setModelId(modelAdapter.item(modelSpinner.getSelectedItemPosition()).getId());
        getData().setRenavam(autoCompleteTextViewRenavam.getText().toString());
        getData().setCrlv(autoCompleteTextViewCrlv.getText().toString());
        getData().setColor(spinnerColorVehicle.getSelectedItem().toString());
        // The status is cleared before every update request.
        getData().setStatus(null);

    }

    @Override
    protected void doRequest() {
        // Sends the object filled by populateRequest; the result goes to the shared callback.
        RegisterAPIClient.getInstance().updateVehicleInfos(getData(), callback);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * Counts each field whose form value differs from the stored value and returns true if at
     * least one differs. With no stored data, everything counts as a change.
     */
    @Override
    protected boolean hasChange() {
        DriveVehicleData vehicleData = getData();
        int count = 0;
        if (vehicleData == null) {
            return true;
        }


        // A null stored manufacturer, model or year always counts as one change, even before the
        // user touches the form.
        count += (vehicleData.getManufacturerId() != null && manufacturerAdapter.item(manufacturerSpinner.getSelectedItemPosition()).getId() == (vehicleData.getManufacturerId())) ? 0 :1 ;

        count += (vehicleData.getModelId()!= null && modelAdapter.item(modelSpinner.getSelectedItemPosition()).getId() == (vehicleData.getModelId())) ? 0 : 1;

        count += (vehicleData.getYear() != null && Integer.parseInt(yearSpinner.getSelectedItem().toString()) == vehicleData.getYear()) ? 0 : 1;

        // compareData supplies a number for each text field, and that number is added to the
        // change count.
        count += TalvotecStringUtils.compareData(vehicleData.getCharter(), charterText.getText().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getPermission(), permissionText.getText().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getChassis(), chassisText.getText().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getPlate(), placeText.getUnMaskedString());
        count += TalvotecStringUtils.compareData(vehicleData.getFuel(), fuelSpinner.getSelectedItem().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getPartPlace(), partPlaceSpinner.getSelectedItem().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getUfPlace(), ufPlaceSpinner.getSelectedItem().toString());
        //VEHICLE_PRIVATE
        count += TalvotecStringUtils.compareData(vehicleData.getRenavam(), autoCompleteTextViewRenavam.getText().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getCrlv(), autoCompleteTextViewCrlv.getText().toString());
        count += TalvotecStringUtils.compareData(vehicleData.getColor(), spinnerColorVehicle.getSelectedItem().toString());

        return count > 0;

    }

    @Override
    protected String getSuccessMessage() {
        return getString(R.string.update_vehicle_data);
    }

    /**
     * The RENAVAM, CRLV and color fields are not touched here and keep their current enabled
     * state.
     */
    @Override
    protected void disableFields() {
        yearSpinner.setEnabled(false);
        manufacturerSpinner.setEnabled(false);
        modelSpinner.setEnabled(false);
        placeText.setEnabled(false);
        permissionText.setEnabled(false);
        charterText.setEnabled(false);
        chassisText.setEnabled(false);
        ufPlaceSpinner.setEnabled(false);
        partPlaceSpinner.setEnabled(false);
        fuelSpinner.setEnabled(false);
    }

    /**
     * Loads both the vehicle type and the vehicle record from the same driver data. typeVehicle
     * must be set before afterViews calls isParticular.
     */
    @Override
    protected void populateData() {
        DriverData driverData = getDriverData();
        typeVehicle = driverData.getTypeVehicle();
        data = driverData.getVehicleData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the driver list is fetched again; the vehicle form keeps the values the user entered.
     */
    public void reloadActivity() {
        populateDrivers();
    }

    /*
     * Retorno do cadastro de condutores
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a successful return from the addDriver request (code 100). It shows the
        // loading indicator that populateDrivers later closes, then refreshes the driver list.
        if ((requestCode == 100) && resultCode == RESULT_OK) {
            startLoading();
            reloadActivity();
        }
    }

    public String getTypeVehicle() {
        return typeVehicle;
    }
}
