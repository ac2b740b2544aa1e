/*
 * Collects a driver's bank details, ID document, vehicle data and optional vehicle owner, then
 * builds an AcceptSecureRequest and passes it to TermsActivity. After the views bind, the bank
 * list is fetched. Only a non-empty result calls adjustValues, which loads the extra-driver list
 * and fills the form from the DriverData JSON cached in prefs, fetching that JSON first if it is
 * absent. On submit, isValid checks every field, and populateRequest merges the form into the
 * cached DriverData, saves it back to prefs and builds the request. Returning OK from
 * AddDriverActivity reloads the driver list, and most menu entries return to MainActivity as a
 * fresh task.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.BaseMenuActivity;
import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.AdapterAddDriver;
import br.com.talvotec.appmobilemotorista.adapters.BaseDriverResponseAdapter;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.enumerations.AccountType;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AcceptSecureRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AddDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriveVehicleData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverFinancialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverPersonalData;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

import com.google.gson.Gson;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@EActivity(R.layout.add_drivers_activity)

public class RequestSecureActivity extends BaseMenuActivity {

    @ViewById(R.id.bankSpinner)
    protected Spinner bankSpinner;
    @ViewById(R.id.agencyEdit)
    protected EditText agencyText;
    @ViewById(R.id.agencyDigitEdit)
    protected EditText agencyDigitText;
    @ViewById(R.id.accountEdit)
    protected EditText accountText;
    @ViewById(R.id.accountDigitEdit)
    protected EditText accountDigitText;
    @ViewById(R.id.chassisEdit)
    protected EditText chassisText;

    /**
     * After a successful bank load, position 0 holds a placeholder with id 0 and the real banks
     * follow, so a spinner position maps directly to an adapter item.
     */
    private BaseDriverResponseAdapter<BaseDriverResponse> bankAdapter;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Becomes true when the server returns exactly three drivers, and addDriver then refuses to
     * open AddDriverActivity.
     */
    private boolean limitAddDrivers = false;
    /**
     * Replaced by the server list on each non-empty driver load and handed to the adapter.
     */
    List<AddDriverResponse> listDrivers = new ArrayList<>();

    private CheckBox checkBox;
    @ViewById(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @ViewById(R.id.ownerName)
    protected EditText ownerName;
    @ViewById(R.id.ownerCpf)
    protected MaskedEditText ownerCpf;

    /**
     * isValid rejects a null value, and populateRequest marks the request as total coverage only
     * when this equals SecureType.TOTAL.
     */
    protected SecureType secureType;

    @ViewById(R.id.maritalStatusSpinner)
    protected Spinner maritalStatusSpinner;

    @ViewById(R.id.stateSpinner)
    protected Spinner stateSpinner;
    @ViewById(R.id.documentText)
    protected EditText documentText;
    @ViewById(R.id.expeditionText)
    protected EditText expeditionText;
    @ViewById(R.id.fuelSpinner)
    protected Spinner fuelSpinner;
    @ViewById(R.id.ufPlaceSpinner)
    protected Spinner ufPlaceSpinner;
    @ViewById(R.id.partPlaceSpinner)
    protected Spinner partPlaceSpinner;
    @ViewById(R.id.scrollView)
    protected ScrollView scrollView;

    /**
     * Shown only while the owner checkbox is checked.
     */
    @ViewById(R.id.layoutOwner)
    protected RelativeLayout layoutOwner;

    /**
     * Cached DriverData JSON read from prefs in adjustValues. populateRequest parses it, so it
     * must be non-empty before a request is built, which isValid enforces.
     */
    String json;

    @Override
    protected void selectNotifications() {
        closeDrawer();
        moveToMain(BaseMenuActivity.MenuItemSelection.NOTIFICATION);
    }

    @Override
    protected void selectEula() {
        closeDrawer();
        moveToMain(BaseMenuActivity.MenuItemSelection.EULA);
    }

    @Override
    protected void selectDeposits() {
        closeDrawer();
        moveToMain(BaseMenuActivity.MenuItemSelection.DEPOSIT);
    }

    /**
     * Reports no service class for this screen.
     */
    @Override
    public Class<?> getService() {
        return null;
    }

    @Override
    protected void selectExtract() {
        closeDrawer();
        moveToMain(BaseMenuActivity.MenuItemSelection.EXTRACT);
    }

    @Override
    protected void selectHelp() {
        closeDrawer();
        moveToMain(BaseMenuActivity.MenuItemSelection.HELP);
    }

    @Override
    protected void selectMyAccount() {
        // A user with a driver GUID goes back to the account section of the main screen, which
        // clears this task. Otherwise MyAccountActivity opens on top, and this screen stays on the
        // back stack.
        if (!Global.getInstance().getCurrentUser().getDriverGuid().isEmpty()) {
            closeDrawer();
            moveToMain(BaseMenuActivity.MenuItemSelection.ACCOUNT);
        } else {
            MyAccountActivity_.intent(this).start();
        }
    }

    @Override
    protected void selectExtractCard() {
        ExtractCardActivity_.intent(this).start();
    }

    @Override
    protected void selectRequestCard() {
        RequestCardActivity_.intent(this).start();
    }

    @Override
    protected void selectUnlockCard() {
        UnlockCardActivity_.intent(this).start();
    }

    @Override
    protected void selectOptionsSecure() {
        // This screen is already the insurance option, so only the drawer closes.
        closeDrawer();
    }

    @Override
    protected void selectHome() {
        closeDrawer();
        moveToMain(BaseMenuActivity.MenuItemSelection.MAP);
    }

    protected void moveToMain(BaseMenuActivity.MenuItemSelection selection) {
        // NEW_TASK together with CLEAR_TASK discards the whole back stack, so MainActivity becomes
        // the only activity, opened on the requested section.
        MainActivity_.intent(this)
                .actualItem(selection)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
        finish();
    }

    @AfterViews
    void afterViews() {
        // Forces upper-case typing, so the chassis value reaches validateChassi and the request in
        // capitals.
        chassisText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        loadCheckbox();
        // Starts the bank fetch, whose success callback triggers adjustValues, so the form is
        // filled only after the bank items exist and a saved bank id can be matched.
        loadBankSpinner();
        setActionBarTitle(getString(R.string.request_secure_title));

    }

    @Click(R.id.btnAddDriver)
    void addDriver() {
        if (limitAddDrivers == true) {
            Toast.makeText(this, "Limite máximo de condutores atingido!", Toast.LENGTH_SHORT).show();
        } else {
            Intent addDriver = new Intent(getApplicationContext(), AddDriverActivity.class);
            // Request code 100 is the one onActivityResult checks before reloading the driver
            // list.
            startActivityForResult(addDriver, 100);
        }
    }

    @Click(R.id.btnRequest)
    void requestSecure() {
        if (!isValid()) {
            // The dialog is a general notice; isValid has already put the specific error message
            // on each failing field.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle("Atenção")
                    .setMessage("Verifique as informações digitadas e tente novamente.");
            builder.setPositiveButton("OK", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // populateRequest also saves the edited driver data to prefs, so going back from the
            // terms screen keeps what was typed.
            TermsActivity_.intent(this)
                    .request(populateRequest()).start();

        }

    }

    /**
     * Parses the cached json, overwrites its vehicle, personal and financial parts with the form
     * values, and copies the same values into the request. Because it calls methods on the parsed
     * data with no null check, it is only reached after isValid has confirmed json is present.
     */
    private AcceptSecureRequest populateRequest() {
        AcceptSecureRequest acceptSecureRequest = new AcceptSecureRequest();

        Gson gson = new Gson();
        DriverData driverData = gson.fromJson(json, DriverData.class);
        DriveVehicleData driveVehicleData;
        DriverPersonalData driverPersonalData;

        driveVehicleData = driverData.getVehicleData();
        driverPersonalData = driverData.getPersonalData();
        // A new financial object replaces any cached one, so every bank field comes from the form.
        DriverFinancialData driverFinancialData = new DriverFinancialData();

        // isValid rejects positions 0 and -1, so this always reads a real bank rather than the
        // placeholder.
        driverFinancialData.setBankId(bankAdapter.item(bankSpinner.getSelectedItemPosition()).getId());
        driverFinancialData.setAgency(agencyText.getText().toString());
        driverFinancialData.setDigitAgency(agencyDigitText.getText().toString());
        driverFinancialData.setCheckingAccount(accountText.getText().toString());
        driverFinancialData.setDigitCheckingAccount(accountDigitText.getText().toString());
        // The account type is always checking (CORRENT); the form offers no choice.
        driverFinancialData.setAccount(AccountType.CORRENT);

        // The owner flag is the inverse of the checkbox, and the owner name and unmasked CPF
        // digits are sent only when someone else owns the vehicle.
        acceptSecureRequest.setDriverIsOwner(!checkBox.isChecked());
        if (checkBox.isChecked()) {
            acceptSecureRequest.setOwnerName(ownerName.getText().toString());
            acceptSecureRequest.setOwnerCPF(ownerCpf.getUnMaskedString());
        }

        acceptSecureRequest.setFuel(fuelSpinner.getSelectedItem().toString());
        driveVehicleData.setFuel(fuelSpinner.getSelectedItem().toString());
        driveVehicleData.setChassis(chassisText.getText().toString());
        acceptSecureRequest.setChassis(chassisText.getText().toString());
        if (!(TextUtils.isEmpty(driveVehicleData.getChassis()))) {
            chassisText.setText(driveVehicleData.getChassis());
        }
        acceptSecureRequest.setMaritalStatus(maritalStatusSpinner.getSelectedItem().toString());
        driverPersonalData.setMaritalStatus(maritalStatusSpinner.getSelectedItem().toString());

        driverPersonalData.setDocumentCardNumber(documentText.getText().toString());
        acceptSecureRequest.setRg(documentText.getText().toString());
        if (!(TextUtils.isEmpty(driverPersonalData.getDocumentCardNumber())))
            documentText.setText(driverPersonalData.getDocumentCardNumber());
        acceptSecureRequest.setSiglaUfRG(stateSpinner.getSelectedItem().toString());
        // If formataData throws, the exception is logged and the request goes on without an
        // expedition date.
        try {
            driverPersonalData.setExpeditionDate(expeditionText.getText().toString());
            if (!(TextUtils.isEmpty(driverPersonalData.getExpeditionDate())))
                expeditionText.setText(driverPersonalData.getExpeditionDate());
            // isValid has already refused a date that formataData cannot read.
            acceptSecureRequest.setDataExpedicaoRg(BLLUtil.formataData(expeditionText.getText().toString()));
        } catch (Exception e) {
            Timber.e(e);
        }

        acceptSecureRequest.setUfPlace(ufPlaceSpinner.getSelectedItem().toString());
        driveVehicleData.setUfPlace(ufPlaceSpinner.getSelectedItem().toString());
        acceptSecureRequest.setPartPlace(partPlaceSpinner.getSelectedItem().toString());
        driveVehicleData.setPartPlace(partPlaceSpinner.getSelectedItem().toString());
        // Any secureType other than TOTAL, including one added later, sends false.
        acceptSecureRequest.setTotally(secureType == SecureType.TOTAL);

        driverData.setVehicleData(driveVehicleData);
        driverData.setFinancialData(driverFinancialData);
        acceptSecureRequest.setFinancialData(driverFinancialData);

        // Writing the merged data back lets the next adjustValues restore these choices.
        prefs.driverData().put(new Gson().toJson(driverData));

        return acceptSecureRequest;

    }

    /**
     * Counts errors instead of returning at the first one, so every bad field shows its message at
     * once. For example, an empty RG plus the three-character account "123" gives countErrors 2
     * and returns false. It also hides the keyboard either way.
     */
    public boolean isValid() {
        int countErrors = 0;

        if (secureType == null) {
            // The only feedback for a missing insurance type is this toast, since no field carries
            // the error.
            Toast.makeText(this, "Selecione um tipo de seguro para contratar", Toast.LENGTH_SHORT).show();
            countErrors++;
        }
        if (documentText.getText().toString().isEmpty()) {
            countErrors++;
            documentText.setError("Digite o número do RG");
        }
        if (expeditionText.getText().toString().isEmpty()) {
            countErrors++;
            expeditionText.setError("Digite a data de expedição do RG");
        } else {
            try {
                // The date is parsed only to test it; a thrown exception marks it invalid.
                BLLUtil.formataData(expeditionText.getText().toString());
            } catch (Exception e) {
                countErrors++;
                expeditionText.setError("Data de expedição inválida");
            }
        }
        // Missing cached driver data fails validation with no field message, because
        // populateRequest cannot work without it.
        if (json == null || json.isEmpty()) {
            countErrors++;
        }

        // -1 means nothing is selected and 0 is the placeholder, so only a real bank passes.
        if (bankSpinner.getSelectedItemPosition() == -1 || bankSpinner.getSelectedItemPosition() == 0) {
            countErrors++;
        }
        // The agency needs at least 3 characters and the account at least 4; the agency digit is
        // not checked.
        if (agencyText.getText().toString().length() < 3) {
            countErrors++;
            agencyText.setError(getString(R.string.invalid_agency));
        }
        if (accountText.getText().toString().length() < 4) {
            accountText.setError(getString(R.string.invalid_account));
            countErrors++;
        }

        if (accountDigitText.getText().toString().length() == 0) {
            accountDigitText.setError("Digite um digito de conta válido");
            countErrors++;
        }

        // Owner fields are checked only when the checkbox is checked; an empty CPF can count
        // twice, once here and again if isValidCPF rejects it.
        if (checkBox.isChecked()) {
            if (ownerName.getText().toString().length() == 0) {
                ownerName.setError("Digite o nome do proprietário");
                countErrors++;
            }
            if (ownerCpf.getText().toString().length() == 0) {
                ownerCpf.setError("Digite o CPF do proprietário");
                countErrors++;
            }

            if (!BLLUtil.isValidCPF(ownerCpf.getUnMaskedString())) {
                ownerCpf.setError("CPF inválido");
                countErrors++;
            }
        }
        if (chassisText.getText().toString().isEmpty()) {
            countErrors++;
            chassisText.setError("Digite um chassi válido");
        } else if (BLLUtil.validateChassi(chassisText.getText().toString())) {
            countErrors++;
            chassisText.setError("Chassi inválido");
        }


        BLLUtil.hideKeyboardFromActivity(this);
        return countErrors == 0 ? true : false;
    }

    public void loadDrivers() {
        // Both callbacks end the loading indicator, which the caller started.
        SecureAPIClient.getInstance().loadDrivers(new ResultCallback<List<AddDriverResponse>>() {

            @Override
            public void success(List<AddDriverResponse> addDriverResponse) {
                if (addDriverResponse != null && addDriverResponse.size() > 0) {
                    // Exactly three drivers sets the limit; for example, two returned drivers
                    // leave it false, so another can be added.
                    limitAddDrivers = addDriverResponse.size() == 3 ? true : false;
                    listDrivers = addDriverResponse;
                    // A new adapter is built on each load instead of updating the old one.
                    mAdapter = new AdapterAddDriver(RequestSecureActivity.this, getApplicationContext(), listDrivers);
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // A null or empty list only hides the view; limitAddDrivers and listDrivers
                    // keep their earlier values.
                    recyclerView.setVisibility(View.GONE);
                }
                stopLoading();
                endLoading();
            }

            @Override
            public void error(RestError error) {
                stopLoading();
                endLoading();
                Toast.makeText(RequestSecureActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Prepares the driver list and fills the form from the cached driver data. When there is no
     * cache, it fetches the data, saves it and calls itself again, so the second pass takes the
     * else branch and also repeats the list setup and driver load.
     */
    private void adjustValues() {
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        loadDrivers();

        json = prefs.driverData().get();
        if (json == null || json.isEmpty()) {
            startLoading();
            getDocsDriver(new ResultCallback<DriverData>() {
                @Override
                public void success(DriverData data) {
                    stopLoading();
                    endLoading();
                    prefs.driverData().put(new Gson().toJson(data));
                    adjustValues();
                }

                @Override
                public void error(RestError error) {
                    endLoading();
                    stopLoading();
                }
            });


        } else {
            Gson gson = new Gson();
            DriverData driverData = gson.fromJson(json, DriverData.class);
            DriverPersonalData driverPersonalData = driverData.getPersonalData();
            DriveVehicleData driveVehicleData = driverData.getVehicleData();
            DriverFinancialData financialData = driverData.getFinancialData();


            // Saved values only overwrite a field when they are non-empty.
            if (!(TextUtils.isEmpty(driveVehicleData.getChassis())))
                chassisText.setText(driveVehicleData.getChassis());
            if (!(TextUtils.isEmpty(driverPersonalData.getDocumentCardNumber())))
                documentText.setText(driverPersonalData.getDocumentCardNumber());
            // getState falls back to position 0 when the stored state is not in the spinner.
            stateSpinner.setSelection(getState(driverPersonalData.getStateNatural()));
            try {
                if (!(TextUtils.isEmpty(driverPersonalData.getExpeditionDate()))) {
                    // When formateDate returns an empty string, the stored date is shown as it is;
                    // otherwise the formatted version is shown.
                    if (BLLUtil.formateDate(driverPersonalData.getExpeditionDate()).isEmpty()) {
                        expeditionText.setText(driverPersonalData.getExpeditionDate());
                    } else {
                        expeditionText.setText(BLLUtil.formateDate(driverPersonalData.getExpeditionDate()));
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
            if (!(TextUtils.isEmpty(driverPersonalData.getMaritalStatus())))
                maritalStatusSpinner.setSelection(positionByValueInSpinner(driverPersonalData.getMaritalStatus(), maritalStatusSpinner));
            if (!(TextUtils.isEmpty(driveVehicleData.getFuel())))
                fuelSpinner.setSelection(positionByValueInSpinner(driveVehicleData.getFuel(), fuelSpinner));
            if (!(TextUtils.isEmpty(driveVehicleData.getUfPlace())))
                ufPlaceSpinner.setSelection(positionByValueInSpinner(driveVehicleData.getUfPlace(), ufPlaceSpinner));
            if (!(TextUtils.isEmpty(driveVehicleData.getPartPlace())))
                partPlaceSpinner.setSelection(positionByValueInSpinner(driveVehicleData.getPartPlace(), partPlaceSpinner));

            // Checks every adapter item and selects the one whose id equals the saved bank id. For
            // example, a saved id 341 selects the index of the item with id 341; with no match,
            // the selection is left unchanged.
            if (financialData.getBankId() != null) {
                for (int i = 0; i < bankAdapter.getCount(); i++) {
                    if (bankAdapter.item(i).getId() == financialData.getBankId().longValue()) {
                        bankSpinner.setSelection(i);
                    }
                }
            }
            if (!(TextUtils.isEmpty(financialData.getAgency())))
                agencyText.setText(financialData.getAgency());
            if (!(TextUtils.isEmpty(financialData.getDigitAgency())))
                agencyDigitText.setText(financialData.getDigitAgency());
            if (!(TextUtils.isEmpty(financialData.getCheckingAccount())))
                accountText.setText(financialData.getCheckingAccount());
            if (!(TextUtils.isEmpty(financialData.getDigitCheckingAccount())))
                accountDigitText.setText(financialData.getDigitCheckingAccount());
        }


    }

    /**
     * Returns the first item whose text matches the value, ignoring case, or 0 when none does, so
     * an unknown value selects the first entry.
     */
    public int positionByValueInSpinner(String value, Spinner spinner) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equalsIgnoreCase(value)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Same matching as positionByValueInSpinner, fixed to the state spinner.
     */
    private int getState(String value) {
        for (int i = 0; i < stateSpinner.getAdapter().getCount(); i++) {
            if (stateSpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(value)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Reloads only the driver list; the form fields are left as they are.
     */
    public void reloadActivity() {

        loadDrivers();
    }

    private void loadCheckbox() {
        checkBox = findViewById(R.id.checkboxOwner);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the owner section does not clear its fields, but isValid and
                // populateRequest ignore them while the checkbox is unchecked.
                layoutOwner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadBankSpinner() {

        // The adapter is attached empty, so the spinner has no items until the fetch succeeds.
        bankAdapter = new BaseDriverResponseAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);

        startLoading(getString(R.string.f_loading));
        RegisterAPIClient.getInstance().getDisponibleBanks(this, new ResultCallback<List<BaseDriverResponse>>() {
            @Override
            public void success(List<BaseDriverResponse> baseDriverResponses) {
                // An empty or failed result leaves the spinner empty and skips adjustValues, so
                // the form is never filled from the cache and isValid rejects the bank.
                if (baseDriverResponses != null && baseDriverResponses.size() > 0) {
                    // Placeholder entry shown before the user picks a bank
                    baseDriverResponses.add(0, new BaseDriverResponse(0L, getString(R.string.bank_hint)));
                    bankAdapter.setItems(baseDriverResponses);
                    bankAdapter.notifyDataSetChanged();

                    adjustValues();
                }

                // Only endLoading is called here; adjustValues has its own loading calls for the
                // fetches it makes.
                endLoading();
            }

            @Override
            public void error(RestError error) {
                endLoading();
                Toast.makeText(RequestSecureActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 100 with RESULT_OK reloads; the loading started here is ended by the
        // loadDrivers callbacks.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            startLoading();
            reloadActivity();
        }
    }


}
