/*
 * Collects a driver's personal data, either to create an account or to update an existing one.
 * Edit mode is decided by whether the preferences hold a non-empty stored driver data string. In
 * edit mode afterViews fills the fields from that stored data and hides the email and password
 * fields. It also wires the vehicle-type radios, which show or hide the CNH input. register runs
 * isValid, then hasChange (edit mode only), builds a RegisterRequest and passes it to doRegister.
 * doRegister calls the registration endpoint and logs in, or calls the update endpoint and
 * finishes with RESULT_OK.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.RegisterRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverPersonalData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.UniqueDocument;
import br.com.talvotec.appmobilemotorista.rest.models.responses.ValidateRequest;
import br.com.talvotec.appmobilemotorista.ui.login.BaseLoginActivity;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseLoginActivity {

    @ViewById
    protected Toolbar appToolbar;

    @ViewById
    protected EditText motherNameText;

    @ViewById
    protected EditText nameText;

    @ViewById
    protected EditText emailText;

    @ViewById
    protected EditText documentText;

    @ViewById
    protected EditText confirmEmailText;

    @ViewById
    protected EditText passwordText;

    @ViewById
    protected EditText confirmPasswordText;

    @ViewById
    protected EditText cnh;

    @ViewById
    protected MaskedEditText birthdayText;

    @ViewById
    protected Spinner genderSpinner;

    @ViewById
    protected Spinner documentTypeSpinner;

    @ViewById
    protected Spinner maritalStatusSpinner;

    @ViewById
    protected MaskedEditText expeditionText;

    @ViewById
    protected TextView button;

    @ViewById
    protected Spinner stateSpinner;

    @ViewById
    protected RadioGroup radioGroupTypeVehicle;

    @ViewById
    protected RadioButton radioParticular;

    @ViewById
    protected RadioButton radioTaxista;

    @ViewById
    protected TextInputLayout inputTextcnh;

    /**
     * Used only when creating an account: its first two characters are sent as the DDD and the
     * rest as the phone number.
     */
    @Extra
    protected String phone;

    @Extra
    protected String documentValue;

    /**
     * Only read in create mode; its document id becomes the request's document type id.
     */
    @Extra
    protected UniqueDocument document;


    /**
     * Indexed by genderSpinner's selected position in register and hasChange, so it must be set,
     * and in the spinner's order, before either runs.
     */
    protected String[] gender;


    /**
     * When false, afterViews locks every personal-data field and hides the next button after the
     * stored data is filled in.
     */
    protected boolean canEdit = true;

    public RegisterActivity() {
        super(true);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    @AfterViews
    void afterViews() {
        setSupportActionBar(appToolbar);
        adjustEditData();
        // Runs after adjustEditData so the stored values are already shown when the fields are
        // locked.
        if (!canEdit) disableFields();

        // The listeners are attached after adjustEditData, so its setChecked calls do not trigger
        // them. The CNH visibility it sets stays until the user changes the radio selection.
        configureRadioTaxista();
    }

    private void disableFields() {
        nameText.setEnabled(false);
        emailText.setEnabled(false);
        confirmEmailText.setEnabled(false);
        passwordText.setEnabled(false);
        confirmPasswordText.setEnabled(false);
        birthdayText.setEnabled(false);
        documentTypeSpinner.setEnabled(false);
        maritalStatusSpinner.setEnabled(false);
        stateSpinner.setEnabled(false);
        expeditionText.setEnabled(false);
        documentText.setEnabled(false);
        motherNameText.setEnabled(false);
        genderSpinner.setEnabled(false);
        findViewById(R.id.next_button).setVisibility(View.GONE);
    }

    private void adjustEditData() {
        if (isEditing()) {
            // The stored JSON is parsed twice: driverData supplies the vehicle type, and data
            // supplies the personal fields.
            DriverData driverData = new Gson().fromJson(new Preferences_(this).driverData().get(), DriverData.class);
            DriverPersonalData data = new Gson().fromJson(new Preferences_(this).driverData().get(), DriverData.class).getPersonalData();
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            button.setText(R.string.change);
            nameText.setText(data.getName());
            emailText.setVisibility(View.GONE);
            confirmEmailText.setVisibility(View.GONE);
            passwordText.setVisibility(View.GONE);
            confirmPasswordText.setVisibility(View.GONE);
            birthdayText.setText(DateUtils.formatServerToUser(data.getBirthday()));
            if (data.getGender() != null) {
                // Any gender starting with "m", in any case, selects position 0; every other value
                // selects 1. For example, "Masculino" gives 0 and "F" gives 1.
                int selection = data.getGender().toLowerCase().startsWith("m") ? 0 : 1;
                genderSpinner.setSelection(selection);
            }
            if (data.getMaritalStatus() != null)
                maritalStatusSpinner.setSelection(positionByValueInSpinner(data.getMaritalStatus(), maritalStatusSpinner));
            // The stored document type is used directly as a spinner index. Values at or above the
            // entry count are ignored, leaving the current selection unchanged.
            if (data.getDocumentType() != null && data.getDocumentType() < documentTypeSpinner.getCount())
                documentTypeSpinner.setSelection(data.getDocumentType());
            if (data.getExpeditionDate() != null && !data.getExpeditionDate().isEmpty())
                expeditionText.setText(DateUtils.formatServerToUser(data.getExpeditionDate()));
            if (data.getDocumentCardNumber() != null && !data.getDocumentCardNumber().isEmpty())
                documentText.setText(data.getDocumentCardNumber());
            if (data.getMotherName() != null && !data.getMotherName().isEmpty())
                motherNameText.setText(data.getMotherName());
            if (data.getStateNatural() != null && !data.getStateNatural().isEmpty())
                stateSpinner.setSelection(positionByValueInSpinner(data.getStateNatural(), stateSpinner));

            // The CNH layout is shown only when a number is stored, while the field itself is
            // always made visible and filled.
            if (data.getNumberCnh() != null) {
                inputTextcnh.setVisibility(View.VISIBLE);
            }
            cnh.setVisibility(View.VISIBLE);
            cnh.setText(data.getNumberCnh());
            // The match against the particular string ignores case. A null or different vehicle
            // type checks the taxi radio.
            if (driverData != null && driverData.getTypeVehicle() != null && driverData.getTypeVehicle().equalsIgnoreCase(getString(R.string.particular))) {
                radioParticular.setChecked(true);
            } else {
                radioTaxista.setChecked(true);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click
    void register() {
        // Loading starts before validation and is stopped on every failure path. The no-change
        // path closes the activity instead.
        startLoading();
        if (!isValid()) {
            stopLoading();
            return;
        }
        // In create mode hasChange always returns true. In edit mode, unchanged data closes the
        // screen without a request.
        if (!hasChange()) {
            finish();
            return;
        }

        // Both values stay null in edit mode; doRegister reads them only on the create path.
        String password = null;
        String email = null;

        String name = nameText.getText().toString();
        String genderSelected = gender[genderSpinner.getSelectedItemPosition()];


        RegisterRequest request = new RegisterRequest();
        try {

            if (!isEditing()) {
                email = emailText.getText().toString().trim();
                password = passwordText.getText().toString();

                // For example, "11987654321" gives the DDD "11" and the number "987654321". A
                // phone shorter than two characters throws, and the generic catch below shows the
                // error toast.
                String ddd = phone.substring(0, 2);
                String phone = this.phone.substring(2);

                request.setEmail(email);
                request.setPassword(password);
                request.setDocument(documentValue);
                request.setDdd(ddd);
                request.setPhone(phone);
                request.setTypeDocumentId(document.getDocumentId());
                // A checked particular radio sends 7 and 6; otherwise both values are 1.
                request.setCategoryTaxiType(radioParticular.isChecked() ? 7 : 1);
                request.setTaxiType(radioParticular.isChecked() ? 6 : 1);
                request.setEstabelecimentoId(1);
            }


            request.setName(name);
            request.setBirthday(DateUtils.formatDateToServer(birthdayText.getText().toString()));
            // Any selection other than the masculino string, compared ignoring case, is sent as
            // "F".
            request.setGender(genderSelected.equalsIgnoreCase(getString(R.string.masculino)) ? "M" : "F");
            request.setExpeditionDate(DateUtils.formatDateToServer(expeditionText.getText().toString()));
            // The spinner position is sent as the document type, the same index adjustEditData
            // uses to restore the selection.
            request.setDocumentType(documentTypeSpinner.getSelectedItemPosition());
            request.setDocumentCardNumber(documentText.getText().toString());
            request.setStateNatural(stateSpinner.getSelectedItem().toString());
            request.setDocumentCountry("BR");
            request.setMotherName(motherNameText.getText().toString());
            request.setMaritalStatus(maritalStatusSpinner.getSelectedItem().toString());
            request.setTypeVehicle(getSelectedTypeVehicle());
            // The CNH number is only sent for particular vehicles. Text that is not numeric makes
            // Long.valueOf throw, which is caught below.
            if (radioParticular.isChecked()) {
                request.setNumberCnh(Long.valueOf(cnh.getText().toString()));
            }

            doRegister(password, email, request);

        } catch (NullPointerException npe) {
            stopLoading();
            Toast.makeText(this, getString(R.string.error_create_data), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            stopLoading();
            Toast.makeText(this, getString(R.string.error_create_data), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Either radio becoming checked clears the errors on both radios, including the
     * unselected-type error that isValid places on the taxi radio. Taxi hides the CNH input and
     * particular shows it; unchecking does nothing.
     */
    private void configureRadioTaxista() {
        radioTaxista
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setError(null);
                            radioParticular.setError(null);
                            cnh.setVisibility(View.GONE);
                            inputTextcnh.setVisibility(View.GONE);
                        }
                    }
                });

        radioParticular
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setError(null);
                            radioTaxista.setError(null);
                            inputTextcnh.setVisibility(View.VISIBLE);
                            cnh.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    private String getSelectedTypeVehicle() {
        // The group returns -1 when nothing is checked. Any id other than the taxi radio's,
        // including -1, yields the particular string.
        Integer radioSelectedID = radioGroupTypeVehicle.getCheckedRadioButtonId();
        if (radioTaxista.getId() == radioSelectedID) {
            return getString(R.string.taxista);
        }
        return getString(R.string.particular);
    }

    /**
     * Each field adds compareData's result to the counter, and any total above zero counts as a
     * change. A null stored document type always counts as changed, as does a spinner position
     * that differs from it.
     */
    private boolean hasChange() {
        if (!isEditing())
            return true;

        int change = 0;
        DriverData driverData = new Gson().fromJson(new Preferences_(this).driverData().get(), DriverData.class);
        DriverPersonalData data = driverData.getPersonalData();
        String genderSelected = gender[genderSpinner.getSelectedItemPosition()];

        change += TalvotecStringUtils.compareData(nameText.getText().toString(), data.getName());
        change += TalvotecStringUtils.compareData(genderSelected.equalsIgnoreCase(getString(R.string.masculino)) ? "M" : "F", data.getGender());
        change += TalvotecStringUtils.compareData(birthdayText.getUnMaskedString(), DateUtils.formatServerToUser(data.getBirthday()));
        change += TalvotecStringUtils.compareData(expeditionText.getUnMaskedString(), DateUtils.formatServerToUser(data.getExpeditionDate()));
        change += TalvotecStringUtils.compareData(documentText.getText().toString(), data.getDocumentCardNumber());
        change += TalvotecStringUtils.compareData(motherNameText.getText().toString(), data.getMotherName());
        change += data.getDocumentType() != null && data.getDocumentType() == documentTypeSpinner.getSelectedItemPosition() ? 0 : 1;
        change += TalvotecStringUtils.compareData(stateSpinner.getSelectedItem().toString(), data.getStateNatural());
        change += TalvotecStringUtils.compareData(maritalStatusSpinner.getSelectedItem().toString(), data.getMaritalStatus());
        change += TalvotecStringUtils.compareData(cnh.getText().toString(), data.getNumberCnh());


        return change > 0;

    }

    /**
     * password and email are only read in create mode, by doLogin. Loading is stopped only on
     * failures, since both success paths move on to login or close the screen.
     */
    private void doRegister(final String password, final String email, final RegisterRequest request) {
        if (!isEditing()) {
            RegisterAPIClient.getInstance().registerUser(request, new ResultCallback<ValidateRequest>() {
                @Override
                public void success(ValidateRequest result) {

                    // The event is tracked whenever the call returns, before the result is
                    // checked, so error results are tracked too.
                    Adjust.trackEvent(new AdjustEvent("mubzf9"));

                    // A null result is treated as success and continues to login.
                    if (result != null && result.isError()) {
                        stopLoading();
                        Toast.makeText(RegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        doLogin(email, password);
                    }
                }

                @Override
                public void error(ResultCallback.RestError e) {
                    stopLoading();
                    Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            RegisterAPIClient.getInstance().updatePersonalInfos(request, new ResultCallback<ValidateRequest>() {
                @Override
                public void success(ValidateRequest result) {
                    if (result != null && result.isError()) {
                        stopLoading();
                        Toast.makeText(RegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.update_personal_data, Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the calling screen that the personal data was updated.
                        RegisterActivity.this.setResult(RESULT_OK);
                        RegisterActivity.this.finish();
                    }
                }

                @Override
                public void error(ResultCallback.RestError e) {
                    stopLoading();
                    Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Every check runs and sets its own field error, so all problems are shown at once instead of
     * stopping at the first. In edit mode only the name, expedition date, document and mother-name
     * checks apply; the rest are skipped.
     */
    private boolean isValid() {

        boolean valid = false;
        String email = emailText.getText().toString().trim();
        String name = nameText.getText().toString();
        String confirmEmail = confirmEmailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        String confirmPassword = confirmPasswordText.getText().toString();
        String birthday = birthdayText.getUnMaskedString();
        String expeditionDate = expeditionText.getUnMaskedString();
        String numberDocument = documentText.getText().toString();
        String motherName = motherNameText.getText().toString();
        String cnhNumber = cnh.getText().toString();

        int errors = 0;

        if (name.length() < 4) {
            errors++;
            nameText.setError(getString(R.string.invalid_name));
        }

        // The unmasked date must be exactly 8 characters; any partially filled mask fails.
        if (expeditionDate.length() != 8) {
            errors++;
            expeditionText.setError("Data de expiração inválida");
        }
        if (numberDocument.length() < 4) {
            errors++;
            documentText.setError("Documento inválido");
        }
        if (motherName.length() < 4) {
            errors++;
            motherNameText.setError("Nome da mãe inválido");
        }

        if (isEditing()) {
            return errors == 0;
        }

        if (!email.equals(confirmEmail)) {
            errors++;
            confirmEmailText.setError("Emails não coincidem");
        }
        if (!password.equals(confirmPassword)) {
            errors++;
            confirmPasswordText.setError("Senhas não coincidem");
        }

        if (!BLLUtil.isValidEmail(email)) {
            errors++;
            emailText.setError(getString(R.string.invalid_email));
        }

        if (!BLLUtil.isValidEmail(confirmEmail)) {
            errors++;
            confirmEmailText.setError(getString(R.string.invalid_email));
        }
        // Passwords must be exactly 8 characters, not at least 8.
        if (password.length() != 8) {
            errors++;
            passwordText.setError(getString(R.string.invalid_password));
        }
        if (confirmPassword.length() != 8) {
            errors++;
            confirmPasswordText.setError(getString(R.string.invalid_password));
        }
        if (birthday.length() != 8) {
            errors++;
            birthdayText.setError(getString(R.string.invalid_birthday));
        }
        if (radioParticular.isChecked() && cnhNumber.isEmpty()) {
            errors++;
            cnh.setError("número de cnh inválido");
        }
        if (!email.equalsIgnoreCase(confirmEmail)) {
            errors++;
            TalvotecDialog.openDialog(this, R.drawable.ic_block, true, getString(R.string.f_error),
                    getString(R.string.coincident_email), getString(R.string.f_ok), 1);
        } else if (!password.equalsIgnoreCase(confirmPassword)) {
            errors++;
            TalvotecDialog.openDialog(this, R.drawable.ic_block, true, getString(R.string.f_error),
                    getString(R.string.coincident_password), getString(R.string.f_ok), 1);
        }

        // The error is attached to the taxi radio, and either radio's listener clears it once one
        // is checked.
        if (radioGroupTypeVehicle.getCheckedRadioButtonId() == -1) {
            errors++;
            radioTaxista.setError(getString(R.string.message_unselected_type_vehicle));
        }

        valid = errors == 0;

        return valid;
    }

    /**
     * Reads the preferences on every call, so edit mode follows whatever driver data is stored at
     * that moment.
     */
    public boolean isEditing() {
        Preferences_ preferences_ = new Preferences_(this);
        return preferences_.driverData().get() != null && !preferences_.driverData().get().isEmpty();
    }
}
