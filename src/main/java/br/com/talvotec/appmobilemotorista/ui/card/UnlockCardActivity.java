/*
 * Card unlock screen. It shows only the inputs that the server metadata requests, validates them,
 * sends an UnlockCardRequest through TalvotecCardAPIClient and switches layouts on success.
 * afterViews copies the unlock settings from Global's metadata into unlockCard, which both isValid
 * and unlockCard() depend on. unlockCard() goes no further unless isValid passes. On success the
 * request layout gives way to the unlocked layout, and finishUnlock then opens the card extract
 * screen and closes this one. The drawer handlers switch between the unlock form and the insurance
 * view.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.UnlockCard;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.TalvotecCardAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.UnlockCardRequest;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;
import br.com.talvotec.appmobilemotorista.utils.CreditCardUtils;

import com.vicmikhailau.maskededittext.MaskedEditText;

public class UnlockCardActivity extends BaseCardActivity {

    /**
     * These views are bound by UnlockCardActivity_ in onViewChanged before afterViews runs.
     */
    protected MaskedEditText cardNumberText, cardLastDigitsText, cvvText, shelfLifeText, cpfText;
    protected AutoCompleteTextView passText, confirmPassText, talvotecPassText;
    protected ViewGroup requestCardLayout, mainCardLayout, unlockedCardLayout;
    /**
     * This stays null unless the metadata carries unlock settings; while it is null, every check
     * in isValid that tests it reports an error, so validation cannot pass.
     */
    UnlockCard unlockCard;

    void afterViews() {
        setActionBarTitle(getString(R.string.menu_unlock_card));


        Metadata metadata = Global.getInstance().getMetaDataPreferences();
        // Each level is checked because the metadata, its financial part or its unlock settings
        // may be absent; in that case the layout's own visibility is kept and unlockCard stays
        // null.
        if (metadata != null && metadata.getFinancialMetadata() != null && metadata.getFinancialMetadata().getUnlockCard() != null) {
            unlockCard = metadata.getFinancialMetadata().getUnlockCard();
            cardNumberText.setVisibility(unlockCard.isRequestNumberCard() ? View.VISIBLE : View.GONE);
            cardLastDigitsText.setVisibility(unlockCard.isRequest4LastDigitsCard() ? View.VISIBLE : View.GONE);
            cvvText.setVisibility(unlockCard.isRequestCvv() ? View.VISIBLE : View.GONE);
            shelfLifeText.setVisibility(unlockCard.isRequestValidate() ? View.VISIBLE : View.GONE);
            passText.setVisibility(unlockCard.isRequestPassword() ? View.VISIBLE : View.GONE);
            confirmPassText.setVisibility(unlockCard.isRequestConfirmPassword() ? View.VISIBLE : View.GONE);
            talvotecPassText.setVisibility(unlockCard.isRequestTalvotecPassword() ? View.VISIBLE : View.GONE);
        }

    }

    public boolean isValid() {
        String cvv = cvvText.getUnMaskedString();
        String cardNumber = cardNumberText.getUnMaskedString();
        String cardLastDigits = cardLastDigitsText.getUnMaskedString();
        String shelfLife = shelfLifeText.getUnMaskedString();
        String password = passText.getText().toString();
        String talvotecPassword = talvotecPassText.getText().toString();
        String talvotecConfirmPassword = confirmPassText.getText().toString();
        String cpf = cpfText.getUnMaskedString();
        int errors = 0;

        // This parses as unlockCard == null || (invalid && requested), so a field the metadata
        // does not request is never flagged; for example, an empty cvv passes when isRequestCvv is
        // false.
        if (unlockCard == null || !CreditCardUtils.isValid(cardNumber) && unlockCard.isRequestNumberCard()) {
            cardNumberText.setError(getString(R.string.card_number_error));
            errors++;
        }

        if (unlockCard == null || cardLastDigits.length() < 4 && unlockCard.isRequest4LastDigitsCard()) {
            cardLastDigitsText.setError(getString(R.string.card_last_digits_error));
            errors++;
        }

        if (unlockCard == null || cvv.length() < 3 && unlockCard.isRequestCvv()) {
            cvvText.setError(getString(R.string.cvv_error));
            errors++;
        }

        // Validity must be exactly four unmasked digits, such as "1226"; three or five digits
        // fail.
        if (unlockCard == null || shelfLife.length() != 4 && unlockCard.isRequestValidate()) {
            shelfLifeText.setError(getString(R.string.shelf_life_error));
            errors++;
        }

        if (unlockCard == null || password.length() < 4 && unlockCard.isRequestPassword()) {
            passText.setError(getString(R.string.password_error));
            errors++;
        }

        // The confirmation is first checked for length, and only if it is long enough is it
        // compared with the password, so at most one error is set on this field.
        if (unlockCard == null || talvotecConfirmPassword.length() < 4 && unlockCard.isRequestConfirmPassword()) {
            confirmPassText.setError(getString(R.string.password_error));
            errors++;
        } else if (unlockCard == null || !password.equals(talvotecConfirmPassword) && unlockCard.isRequestConfirmPassword()) {
            confirmPassText.setError(getString(R.string.wrong_password_error));
            errors++;
        }

        // CPF is checked regardless of the metadata, so it is required in every case.
        if (!BLLUtil.isValidCPF(cpf)) {
            cpfText.setError(getString(R.string.cpf_error));
            errors++;
        }

        if (unlockCard == null || talvotecPassword.length() < 4 && unlockCard.isRequestTalvotecPassword()) {
            talvotecPassText.setError(getString(R.string.password_error));
            errors++;
        }

        // Every check runs even after an earlier failure, so all invalid fields show their errors
        // at once.
        return errors == 0;
    }

    void unlockCard() {
        // isValid fails whenever unlockCard is null, so the calls on unlockCard below can rely on
        // it being set.
        if (!isValid()) return;

        startLoading();

        BLLUtil.hideKeyboard(cpfText);

        UnlockCardRequest unlockCardRequest = new UnlockCardRequest();
        // When the full number is not requested, the last four digits are sent in the card number
        // slot instead.
        unlockCardRequest.setCardNumber((unlockCard.isRequestNumberCard() ? cardNumberText : cardLastDigitsText).getUnMaskedString());
        unlockCardRequest.setShelfLife(shelfLifeText.getText().toString());
        unlockCardRequest.setCvv(cvvText.getUnMaskedString());
        unlockCardRequest.setPassword(passText.getText().toString());
        unlockCardRequest.setConfirmPassword(confirmPassText.getText().toString());
        unlockCardRequest.setCpf(cpfText.getUnMaskedString());
        unlockCardRequest.setTalvotecPassword(talvotecPassText.getText().toString());
        // Requires a current user to be present in Global.
        unlockCardRequest.setTaxiId(Global.getInstance().getCurrentUser().getIdDriver());

        TalvotecCardAPIClient.getInstance().unlockCard(unlockCardRequest, new ResultCallback<Void>() {
            @Override
            public void success(Void result) {
                // Loading is stopped in both outcomes before any other UI change.
                stopLoading();
                successUnlock();
            }

            @Override
            public void error(RestError error) {
                stopLoading();
                // On failure the form and its entered values stay visible, so the user can correct
                // them and submit again.
                Toast.makeText(UnlockCardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    void finishUnlock() {
        // Opens the card extract screen first and then closes this activity.
        ExtractCardActivity_.intent(this).start();
        finish();
    }

    @Override
    protected void selectUnlockCard() {
        closeDrawer();
        setActionBarTitle(getString(R.string.menu_unlock_card));
        requestCardLayout.setVisibility(View.VISIBLE);
        mainCardLayout.setVisibility(View.GONE);
    }

    @Override
    protected void selectOptionsSecure() {

        User user = Global.getInstance().getCurrentUser();
        // Both a null and an empty driver guid lead to the insurance details screen; only a
        // non-empty guid shows the insurance fragment inside this activity.
        if( user.getDriverGuid() == null ){
            SecureDetailsActivity_.intent(this).start();
            return;
        }
        if(!user.getDriverGuid().isEmpty()) {

                setActionBarTitle(getString(R.string.menu_secure_title));
                mainCardLayout.setVisibility(View.VISIBLE);
                requestCardLayout.setVisibility(View.GONE);
                unlockedCardLayout.setVisibility(View.GONE);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // commitNowAllowingStateLoss applies the replacement at once and does not throw if the
            // activity state was already saved.
            ft.replace(R.id.main_card_layout, new SulAmericaInsuranceFragment());
            ft.commitNowAllowingStateLoss();

        }else {
            SecureDetailsActivity_.intent(this).start();
        }

    }

    private void successUnlock() {
        // Metadata is fetched again after a successful unlock, before the unlocked layout is
        // shown.
        getMetadata();
        requestCardLayout.setVisibility(View.GONE);
        unlockedCardLayout.setVisibility(View.VISIBLE);
    }
}
