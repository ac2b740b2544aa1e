/*
 * Phone-number step of pre-registration. It masks the typed number, checks it against Android's
 * phone pattern, and then verifies it through Digits authentication before advancing the host
 * activity. afterViews must build authCallback before next() uses it. Both outcomes of that
 * callback end the loading indicator that next() starts.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.util.Patterns;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.utils.PhoneUtils;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.vicmikhailau.maskededittext.MaskedWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_preregister_validation)
public class PhoneValidationFragment extends BasePreRegisterFragment {

    private AuthCallback authCallback;

    @AfterViews
    void afterViews() {
        setTitle(getString(R.string.title_phone_validation));
        setSubtitle(getString(R.string.subtitle_phone_validation));
        // Each asterisk is one typed character, so the mask holds a two-character area code and a
        // nine-character number.
        watcher = new MaskedWatcher("(**) *****-****");
        maskedEdit.addTextChangedListener(watcher);

        authCallback = new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {
                activity.endLoading();
                // Saves the number as the user typed it, unmasked and without country code, rather
                // than the phoneNumber that Digits returns.
                activity.setPhoneNumber(getUnmaskedValue());
                activity.nextPage();
            }

            @Override
            public void failure(DigitsException error) {
                activity.endLoading();
                // On a failed verification the user sees an error with a change-number option and
                // an upper-cased retry label.
                setError(getString(R.string.error_digits_validation),
                        getString(R.string.change_number), getString(R.string.f_to_try_again_msg)
                                .toUpperCase());
            }
        };
    }

    @Override
    protected void next() {
        activity.startLoading(getString(R.string.f_loading));
        AuthConfig.Builder authConfigBuilder = new AuthConfig.Builder()
                .withAuthCallBack(authCallback)
                .withPhoneNumber(PhoneUtils.getCountryCodePhone(activity) + getUnmaskedValue());

        // Clears any earlier Digits session first, so authenticate runs a new verification instead
        // of reusing a previous one.
        Digits.clearActiveSession();
        Digits.authenticate(authConfigBuilder.build());
    }

    @Override
    protected boolean isValid() {
        // The whole unmasked value must match the pattern; a false result also shows the
        // invalid-phone error before returning.
        boolean isPhone = Patterns.PHONE.matcher(getUnmaskedValue()).matches();

        if(!isPhone){
            setError(getString(R.string.invalid_phone), getString(R.string.invalid_phone_text),
                    getString(R.string.f_ok));
        }

        return isPhone;
    }
}
