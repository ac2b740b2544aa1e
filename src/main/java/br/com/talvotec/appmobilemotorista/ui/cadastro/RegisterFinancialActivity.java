/*
 * Drives the driver's bank and payment-method form: it loads the list of banks, fills the fields
 * from the stored financial record, checks the input, copies it back into that record and sends
 * the update. `afterViews` runs `setupViews`, which binds both spinners and starts an asynchronous
 * bank request, then `checkFinancialStatus`. Prefilling waits for the bank list, because the bank
 * selection is matched against adapter positions. The overridden `isValid`, `populateRequest`,
 * `doRequest` and `hasChange` hooks share the record from `getData()`, the spinner positions and
 * one payment-id-to-checkbox mapping.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.BaseDriverResponseAdapter;
import br.com.talvotec.appmobilemotorista.components.StatusDialog_;
import br.com.talvotec.appmobilemotorista.enumerations.AccountType;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.models.PaymentMethod;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverFinancialData;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_register_financial_talvotec)
public class RegisterFinancialActivity extends BaseRegisterFormActivity<DriverFinancialData> {

    @ViewById
    protected EditText agencyText;

    @ViewById
    protected EditText agencyDigitText;

    @ViewById
    protected EditText accountText;

    @ViewById
    protected EditText accountDigitText;

    @ViewById
    protected Spinner bankSpinner;

    @ViewById
    protected Spinner accountTypeSpinner;

    @ViewById
    protected CheckBox checkDebit;

    @ViewById
    protected CheckBox checkCredit;

    @ViewById
    protected CheckBox checkMoney;

    @ViewById
    protected TextView button;

    @ViewById
    protected TextView cardText;

    /**
     * Filled only when the bank request succeeds. Position 0 then holds a hint entry with id 0,
     * and every other position lines up with `bankSpinner`, so `populateRequest` and `hasChange`
     * look banks up by the selected position.
     */
    private BaseDriverResponseAdapter<BaseDriverResponse> bankAdapter;

    @AfterViews
    void afterViews() {
        // `setupViews` returns as soon as the request is started, so `checkFinancialStatus` runs
        // before any bank has arrived and reads only the stored record.
        setupViews();
        checkFinancialStatus();
    }

    private void checkFinancialStatus() {
        DocumentItemStatus status = DocumentItemStatus.getStatus(getData().getStatus());

        // The payment-problem dialog opens only for a rejected record whose account type is
        // TALVOTEC_CARD.
        if (status == DocumentItemStatus.REJECTED && AccountType.getTypeByValue(data.getAccountType()) == AccountType.TALVOTEC_CARD)
            StatusDialog_.builder()
                    .registerStatus(DriveRegisterStatus.PAYMENT_PROBLEM).build()
                    .show(getSupportFragmentManager(), "DialogStatus");
    }

    private void setupViews() {
        bankAdapter = new BaseDriverResponseAdapter<>(this, android.R.layout.simple_spinner_item);
        bankSpinner.setAdapter(bankAdapter);
        // The account-type adapter is bound before loading starts, so `prePopulateInfos` can set
        // its selection when the banks arrive.
        adjustAccountType();
        startLoading(getString(R.string.f_loading));

        RegisterAPIClient.getInstance().getDisponibleBanks(this, new ResultCallback<List<BaseDriverResponse>>() {
            @Override
            public void success(List<BaseDriverResponse> banks) {
                if (banks != null && banks.size() > 0) {
                    // The hint is inserted only into a non-empty list. For a null or empty list,
                    // or on `error`, the adapter stays empty and nothing is prefilled.
                    banks.add(0, new BaseDriverResponse(0L, getString(R.string.bank_hint)));
                    bankAdapter.setItems(banks);
                    bankAdapter.notifyDataSetChanged();

                    // Runs after the items are set, so the stored bank id can be matched to a
                    // position.
                    prePopulateInfos();
                }

                endLoading();
            }

            @Override
            public void error(RestError restError) {
                endLoading();
            }
        });
    }

    private void adjustAccountType() {
        int resId = getAccountTypeResId();
        // The order of this string array fixes the positions that `getSelectedAccountType` and
        // `prePopulateInfos` rely on.
        ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(resId));
        accountTypeSpinner.setAdapter(accountTypeAdapter);

        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, whatever its position, makes the bank section visible.
                adjustBankVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void adjustBankVisibility() {
        findViewById(R.id.bank_layout).setVisibility(View.VISIBLE);
    }

    private void prePopulateInfos() {
        // Set when any stored field is found, so the submit button switches to the change label.
        boolean hasInfo = false;

        if (!TextUtils.isEmpty(getData().getAgency())) {
            agencyText.setText(getData().getAgency());
            hasInfo = true;
        }

        if (!TextUtils.isEmpty(getData().getCheckingAccount())) {
            accountText.setText(getData().getCheckingAccount());
            hasInfo = true;
        }

        if (!TextUtils.isEmpty(getData().getDigitAgency())) {
            agencyDigitText.setText(getData().getDigitAgency());
            hasInfo = true;
        }

        if (!TextUtils.isEmpty(getData().getDigitCheckingAccount())) {
            accountDigitText.setText(getData().getDigitCheckingAccount());
            hasInfo = true;
        }

        if (getData().getBankId() != null) {
            // There is no `break`, so the last matching position is selected. When no bank
            // matches, the spinner keeps its current position.
            for (int i = 0; i < bankAdapter.getCount(); i++) {
                if (bankAdapter.item(i).getId() == getData().getBankId()) {
                    bankSpinner.setSelection(i);
                }
            }

            hasInfo = true;
        }

        if (((DriverFinancialData) getData()).getPaymentMethods() != null) {
            for (PaymentMethod method : ((DriverFinancialData) getData()).getPaymentMethods()){
                // Ids 3, 2 and 4 map to the debit, credit and money boxes, the same mapping used
                // in `buildPaymentMethods` and `hasChange`. Any other id is ignored.
                if (method.getPayId() == 3L)
                    checkDebit.setChecked(method.isActive());
                if (method.getPayId() == 2L)
                    checkCredit.setChecked(method.isActive());
                if (method.getPayId() == 4L)
                    checkMoney.setChecked(method.isActive());
            }

            // A non-null list sets the flag even when it is empty.
            hasInfo = true;
        }

        if (!TextUtils.isEmpty(getData().getAccountType())) {
            AccountType accountType = AccountType.getTypeByValue(getData().getAccountType());
            // Only CORRENT, SAVINGS and EASY have a slot here. Any other stored type, including
            // TALVOTEC_CARD, selects position 0.
            int pos = 0;
            if (accountType == AccountType.SAVINGS)
                pos = 1;
            else if (accountType == AccountType.EASY)
                pos = 2;
            // For example, a stored value that maps to SAVINGS selects position 1.
            accountTypeSpinner.setSelection(pos);
            hasInfo = true;
        }

        if (hasInfo) {
            button.setText(getString(R.string.change));
        }
    }

    private List<PaymentMethod> buildPaymentMethods(){
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        // Always builds exactly three entries in the order 3, 2, 4, and unchecked methods are sent
        // as inactive.
        PaymentMethod debit = new PaymentMethod(3L, checkDebit.isChecked());
        paymentMethods.add(debit);
        PaymentMethod credit = new PaymentMethod(2L, checkCredit.isChecked());
        paymentMethods.add(credit);
        PaymentMethod money = new PaymentMethod(4L, checkMoney.isChecked());
        paymentMethods.add(money);
        return paymentMethods;
    }

    @Override
    public boolean isValid() {
        // At least one payment method must be checked.
        boolean noneChecked = !checkDebit.isChecked() && !checkMoney.isChecked() && !checkCredit.isChecked();
        int errors = 0;
        if (noneChecked)
            errors++;

        // isTalvotecCard always returns false, so the bank checks below always run.
        if (!isTalvotecCard()) {
            // Lengths count characters of any kind. For example, an agency of "12" has length 2,
            // which is below 3 and adds one error.
            if (agencyText.getText().toString().length() < 3) {
                agencyText.setError(getString(R.string.invalid_agency));
                errors++;
            }

            if (accountText.getText().toString().length() < 4) {
                accountText.setError(getString(R.string.invalid_account));
                errors++;
            }

            if (accountDigitText.getText().toString().length() == 0) {
                accountDigitText.setError("Digite um digito de conta v\u00e1lido");
                errors++;
            }

            // Position 0 is the hint and -1 means no selection. Either one adds an error without
            // any message, since a spinner has no `setError`.
            if (bankSpinner.getSelectedItemPosition() == -1 || bankSpinner.getSelectedItemPosition() == 0) {
                errors++;
            }
        }

        // Field errors stay shown on screen after the call, whatever the result.
        return errors == 0;
    }

    @Override
    protected void populateRequest() {
        AccountType accountType = getSelectedAccountType();

        getData().setAccount(accountType);
        ((DriverFinancialData) getData()).setPaymentMethods(buildPaymentMethods());

        if (!isTalvotecCard()) {
            // Reads the adapter at the selected position, so a real bank is expected to be
            // selected, as `isValid` checks.
            getData().setBankId(bankAdapter.item(bankSpinner.getSelectedItemPosition()).getId());

            String agency = agencyText.getText().toString();
            String account = accountText.getText().toString();
            String agencyDigit = agencyDigitText.getText().toString();
            String accountDigit = accountDigitText.getText().toString();

            getData().setAgency(agency);

            // An empty digit field leaves the stored digit as it was, while agency and account are
            // always overwritten, even with empty text.
            if (!agencyDigit.isEmpty())
                getData().setDigitAgency(agencyDigit);

            getData().setCheckingAccount(account);

            if (!accountDigit.isEmpty())
                getData().setDigitCheckingAccount(accountDigit);
        }

        // The status is cleared before sending.
        getData().setStatus(null);
    }

    private AccountType getSelectedAccountType() {
        AccountType accountType = AccountType.CORRENT;

        // Positions must stay in step with the array from getAccountTypeResId and with
        // prePopulateInfos. A single-entry list always means TALVOTEC_CARD. Positions 0 to 3 map in
        // order, and any other position falls back to CORRENT.
        if (accountTypeSpinner.getAdapter().getCount() == 1)
            accountType = AccountType.TALVOTEC_CARD;
        else if (accountTypeSpinner.getSelectedItemPosition() == 0)
            accountType = AccountType.CORRENT;
        else if (accountTypeSpinner.getSelectedItemPosition() == 1)
            accountType = AccountType.SAVINGS;
        else if (accountTypeSpinner.getSelectedItemPosition() == 2)
            accountType = AccountType.EASY;
        else if (accountTypeSpinner.getSelectedItemPosition() == 3)
            accountType = AccountType.TALVOTEC_CARD;

        return accountType;
    }



    @Override
    protected void doRequest() {
        // `callback` comes from the base form and handles the response.
        RegisterAPIClient.getInstance().updateFinancialInfos(getData(), callback);
    }

    @Override
    protected boolean hasChange() {
        // A missing record counts as a change.
        if (getData() == null)
            return true;

        // Counts the fields that differ from the stored data
        int equalsCount = 0;

        try {
            // A null stored bank id counts as one difference. If the lookup throws, for example at
            // position -1 on an empty adapter, the exception is logged and nothing is added.
            equalsCount += getData().getBankId() != null && bankAdapter.item(bankSpinner.getSelectedItemPosition()).getId() == getData().getBankId() ? 0 : 1;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // The result of each comparison is added to the count.
        equalsCount += TalvotecStringUtils.compareData(getData().getAgency(), agencyText.getText().toString());
        equalsCount += TalvotecStringUtils.compareData(getData().getCheckingAccount(), accountText.getText().toString());
        equalsCount += TalvotecStringUtils.compareData(getData().getDigitAgency(), agencyDigitText.getText().toString());
        equalsCount += TalvotecStringUtils.compareData(getData().getDigitCheckingAccount(), accountDigitText.getText().toString());
        // Compares the stored type string with the value of the type derived from the current
        // spinner position.
        equalsCount += TalvotecStringUtils.compareData(getData().getAccountType(), getSelectedAccountType().getAccountValue());
        if (((DriverFinancialData) getData()).getPaymentMethods() != null) {
            for (PaymentMethod method : ((DriverFinancialData) getData()).getPaymentMethods()){
                if (method.getPayId() == 3L)
                    equalsCount += checkDebit.isChecked() == method.isActive() ? 0 : 1;
                if (method.getPayId() == 2L)
                    equalsCount += checkCredit.isChecked() == method.isActive() ? 0 : 1;
                if (method.getPayId() == 4L)
                    equalsCount += checkMoney.isChecked() == method.isActive() ? 0 : 1;
            }
        }
        // For example, if only the credit box was toggled, the count is 1 and the method returns
        // true.
        return equalsCount > 0;
    }

    @Override
    protected String getSuccessMessage() {
        return getString(R.string.update_financial_data);
    }

    @Override
    protected void disableFields() {
        // Locks every input, but the submit `button` stays enabled.
        bankSpinner.setEnabled(false);
        accountTypeSpinner.setEnabled(false);
        agencyText.setEnabled(false);
        accountText.setEnabled(false);
        agencyDigitText.setEnabled(false);
        accountDigitText.setEnabled(false);
        checkDebit.setEnabled(false);
        checkCredit.setEnabled(false);
        checkMoney.setEnabled(false);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    @Override
    protected void populateData() {
        // The financial section of the driver data becomes the record that every other method
        // reads through `getData()`.
        this.data = getDriverData().getFinancialData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After navigating back, the item is still passed on to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isTalvotecCard() {
        return false;
    }

    private int getAccountTypeResId() {
        return R.array.account_types;
    }
}
