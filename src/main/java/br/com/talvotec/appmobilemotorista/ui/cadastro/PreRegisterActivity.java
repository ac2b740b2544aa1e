package br.com.talvotec.appmobilemotorista.ui.cadastro;

import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;

/**
 * Host of the pre-registration pages (BasePreRegisterFragment). It keeps the phone validated by
 * PhoneValidationFragment and then moves on to the registration form.
 */
public class PreRegisterActivity extends TalvotecActivity {

    protected String phoneNumber;

    public PreRegisterActivity() {
        super(false);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void nextPage() {
        RegisterActivity_.intent(this).phone(phoneNumber).start();
        finish();
    }
}
