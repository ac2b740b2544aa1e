/*
 * Runs the call-center payment step inside PaymentActivity: the driver enters the run value and,
 * unless the run skips it, the passenger's password, then confirms. onCreateView reads the auction
 * winner and the current run from Global, picks a payment link and shows or hides the password
 * widgets. payRun and payForRun lead to finishPay, which confirms in a dialog, validates the
 * inputs and calls sendPaymentRequest. If the run has no user id yet, updateRunAndSendPayment
 * fetches the run again and retries once. sendValueToColab instead posts only the value to
 * finishRun and switches the activity to its waiting screen.
 */
package br.com.talvotec.appmobilemotorista.ui.payment;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.CurrencyEditText;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.models.Value;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.rest.RestParams;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.RunAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.util.AnimationHelper;
import br.com.talvotec.appmobilemotorista.util.CurrencyUtils;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import retrofit.client.Response;

public class PaymentCallCenterFragment extends Fragment {
    @SuppressWarnings("Unused")
    private static final String TAG = PaymentCallCenterFragment.class.getSimpleName();
    /**
     * Argument key read in onCreate; newInstance sets no arguments, so mValues is filled only when
     * sendPaymentRequest builds it.
     */
    private static final String TAXIMETER_VALUES = "br.com.talvotec.appmobiletaxista.appmobilemotorista.ui.payment.TAXIMETER_VALUES";
    TextView txtFnsName;
    CurrencyEditText txtFnsValue;
    TextInputLayout mPassword;
    EditText mPasswordEditText;
    LinearLayout mSendButtons;
    LinearLayout mPayButtons;
    Button mBtnFnsPay;
    EditText mCpfPasswordEditText;
    TextView mTextViewPaymentin24hours;
    Button mPassengerWithoutDataButton;
    LinearLayout mLinearLayoutCallCenterLay;
    /**
     * True only when the auction winner has a without-password payment link; passed on to runPayed
     * after a successful payment.
     */
    boolean taximetroTalvotec = false;
    protected double valuePayRun;
    DTORun mRun;
    Value mValues;
    /**
     * Set in onAttach and cast to PaymentActivity in every dialog, loading and callback call, so
     * the host activity must be a PaymentActivity.
     */
    private Context context;
    private String url;
    /**
     * Set true while a payment request is in flight and reset on failure; success leaves it true
     * as the activity moves on.
     */
    boolean mBlockBackPress = false;
    private AuctionWinner auctionWinner;


    /**
     * Shared by the value-error dialogs: when the dialog closes, focus returns to the value field
     * and the keyboard opens so the driver can correct it.
     */
    private TalvotecDialog.DialogResult resultValue = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int type, String value) {
            txtFnsValue.requestFocus();
            BLLUtil.showKeyboard(txtFnsValue);
        }
    };

    /**
     * Same as resultValue, but for the password field after a password-length error.
     */
    private TalvotecDialog.DialogResult resultPassword = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int type, String value) {
            mCpfPasswordEditText.requestFocus();
            BLLUtil.showKeyboard(mCpfPasswordEditText);
        }
    };

    public static PaymentCallCenterFragment newInstance() {
        PaymentCallCenterFragment fragment = new PaymentCallCenterFragment();
        return fragment;
    }

    public PaymentCallCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mValues keeps its current value.
        if (getArguments() != null) {
            mValues = (Value) getArguments().getSerializable(TAXIMETER_VALUES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        ButterKnife.bind(this, view);

        // Reset on every view creation so a recreated view does not inherit a block from an
        // earlier payment attempt.
        mBlockBackPress = false;
        auctionWinner = Global.getInstance().getAuctionWinner();

        // The link without a password takes precedence. When any later part of that chain is null
        // the with-password link is used; with no payment links at all, no link is set.
        if (auctionWinner != null) {
            if (auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment() != null && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword() != null && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword().getHref() != null) {
                this.taximetroTalvotec = true;
                url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword().getHref();
            } else {
                this.taximetroTalvotec = false;
                if (auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment() != null)
                    url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithPassword().getHref();
            }
        } else {
            // Without an auction winner, url stays unset and taximetroTalvotec stays false. The
            // context is already set here because onAttach runs before onCreateView.
            TalvotecDialog.openDialog((PaymentActivity)context, R.string.f_unknown,
                    R.string.f_server_inaccessible,
                    R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
        }

        // Default layout: the pay-button row, the password entry and the colab button are shown,
        // and the fns pay button and password layout are hidden.
        mBtnFnsPay.setVisibility(View.GONE);
        mPassword.setVisibility(View.GONE);
        mPayButtons.setVisibility(View.VISIBLE);
        mCpfPasswordEditText.setVisibility(View.VISIBLE);
        mTextViewPaymentin24hours.setVisibility(View.GONE);
        mPassengerWithoutDataButton.setVisibility(View.VISIBLE);
        mLinearLayoutCallCenterLay.setVisibility(View.VISIBLE);

        // mRun must not be null: it is dereferenced below and in onResume and the click handlers.
        mRun = Global.getInstance().getRun();


        mCpfPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Closes the keyboard once the typed length equals the configured password length.
                // For example, with a length of 6 configured, the keyboard closes when the sixth
                // character is typed; the check is equality, so it fires again only after the text
                // drops below that length and grows back to it.
                Resources res = mCpfPasswordEditText.getResources();
                int lengthUser2Password = mCpfPasswordEditText.getText().toString().length();
                int passwordUser2Length = res.getInteger(R.integer.password_user2_length);
                if (lengthUser2Password == passwordUser2Length) {
                    BLLUtil.hideKeyboard(mCpfPasswordEditText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Either flag means no password is collected, so the password field, the call-center block
        // and the colab button are all hidden.
        if (mRun.isSkipPass() || mRun.isPaymentWithOutPassword()) {
            mCpfPasswordEditText.setVisibility(View.GONE);
            mLinearLayoutCallCenterLay.setVisibility(View.GONE);
            mPassengerWithoutDataButton.setVisibility(View.GONE);
        }

        // The value starts at 0, which finishPay and sendValueToColab both reject until the driver
        // enters an amount.
        txtFnsValue.setText("0");//reseta o valor
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        txtFnsName.setText(mRun.getUserName());
        // The password is cleared on every resume. If the status is already Free, the activity is
        // told the payment is finished.
        mCpfPasswordEditText.setText("");

        if (Status.getCurrent() == Status.Free) {
            ((PaymentActivity) context).finishedPayment();
        }
    }

    /**
     * Shows mValues as the value and locks the field; mValues must be non-null before this is
     * called.
     */
    public void populateValues() {
        txtFnsValue.setText(CurrencyUtils.getFloatStr(mValues.getValue()));
        txtFnsValue.setEnabled(false);
    }


    /**
     * With skipPass, this goes straight to the confirmation dialog. Otherwise it only reveals the
     * password layout and swaps the button rows, and the actual payment starts later from
     * payForRun.
     */
    public void payRun() {
        if (mRun.isSkipPass()) {
            finishPay(mRun.isSkipPass());
        } else {
            AnimationHelper.fadeInAnimation(context, mPassword);
            AnimationHelper.fadeOutAnimation(context, mSendButtons, mPayButtons); // trocando o layout dos botões
        }
    }

    /**
     * @param skipPass boolean
     */
    protected void finishPay(final boolean skipPass) {
        // Rereads the run from Global instead of using mRun, because updateRunAndSendPayment may
        // have replaced it. No dialog opens when the run is null or already paid.
        final DTORun run = Global.getInstance().getRun();
        if (run != null && !run.isPayed()) {
            TalvotecDialog.openDialog((PaymentActivity) context, R.string.f_pay_to_pay, R.string.f_pay_pay,
                    R.string.f_no, 0, R.string.f_yes, -1, new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int type, String value) {
                            final DTORun run = Global.getInstance().getRun();
                            if (run != null) {
                                // Only a result of type 2 goes on to validation; any other result
                                // closes the dialog without paying.
                                if (type == 2) {
                                    String password = null;
                                    boolean canPay = true;

                                    // All checks run even after one fails, so a bad password and a
                                    // zero value each open their own dialog. When skipPass is set,
                                    // password stays null and is sent as null.
                                    if (!skipPass) {
                                        password = mCpfPasswordEditText.getText().toString();
                                        int tamReal = password.length();
                                        if (tamReal == 0) {
                                            TalvotecDialog.openDialog((PaymentActivity) context, R.string.f_finish_empty_field,
                                                    R.string.f_finish_fill_password, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultPassword);
                                            canPay = false;
                                        } else {
                                            int tamPrevisto = getResources().getInteger(R.integer.password_user2_length);
                                            if (tamReal != tamPrevisto) {
                                                TalvotecDialog.openDialog((PaymentActivity) context, R.string.f_finish_wrong_value,
                                                        R.string.f_finish_fill_correctly_password, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultPassword);
                                                canPay = false;
                                            }
                                        }
                                    }

                                    // Any value of 0 or less blocks the payment, for example the
                                    // untouched initial 0.
                                    double valueRun = txtFnsValue.getParsedValue();
                                    if (valueRun <= 0) {
                                        TalvotecDialog.openDialog((PaymentActivity) context, R.string.f_finish_empty_field,
                                                R.string.f_finish_value, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
                                        canPay = false;
                                    }

                                    // The parsed double is narrowed to float for the request.
                                    if (canPay)
                                        sendPaymentRequest(run, password, (float) valueRun);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * sendValueToColab
     */
    public void sendValueToColab() {
        double valueRun = txtFnsValue.getParsedValue();
        // Any non-zero value is accepted here, while finishPay requires a value above 0.
        if (valueRun != 0) {
            RestParams params = new RestParams(context);
            Location location = TalvotecLocationManager.getInstance(context).getLastKnownLocation();
            if (location != null) {
                params.put("Latitude", String.valueOf(location.getLatitude()));
                params.put("Longitude", String.valueOf(location.getLongitude()));
            }
            // The location fields are added only when a last-known fix exists; FormaPagamentoId is
            // fixed at 1.
            params.put("ValorCorrida", String.valueOf(valueRun));
            params.put("SolicitacaoId", String.valueOf(mRun.getIdRequest()));
            params.put("FormaPagamentoId", String.valueOf(1));

            // Loading starts before the request and is ended in both callbacks.
            LoadingUtils.getsInstance(context, (PaymentActivity) context).startLoading(R.string.send_value_colab);

            RunAPIClient.getInstance().finishRun(mRun.getCallId(), params, new RestCallback<Void>() {
                @Override
                public void failure(RestError error) {
                    LoadingUtils.getsInstance(context, (PaymentActivity) context).endLoading();
                    RestUtils.handleError((PaymentActivity) context, error);
                }

                @Override
                public void successApi(Void aVoid, Response response) {
                    LoadingUtils.getsInstance(context, (PaymentActivity) context).endLoading();
                    // The show-payed preference is stored before the activity switches to its
                    // waiting screen.
                    PreferenceHelper.storeShowPayed(context, true);
                    ((PaymentActivity) context).showWaitingPayment();
                }
            });
        } else {
            TalvotecDialog.openDialog((PaymentActivity) context, R.string.f_finish_empty_field,
                    R.string.f_finish_value, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host before onCreate and onCreateView run, since they and all the callbacks
        // use it.
        super.onAttach(context);
        this.context = context;
    }

    public void payForRun() {
        // Reached from btnPayPay after payRun has revealed the password field, or directly when
        // the run skips the password.
        finishPay(mRun.isSkipPass());
    }

    /**
     * @param dtoRun        DTORun
     * @param cpfOrPassword String
     * @param valueRun      float
     */
    private void updateRunAndSendPayment(DTORun dtoRun, final String cpfOrPassword, final float valueRun) {
        // Falls back to id 0 when the run or its call id is missing.
        long idRun = 0;
        if (dtoRun != null && dtoRun.getCallId() != null)
            idRun = dtoRun.getCallId();
        RunAPIClient.getInstance().getRun(idRun, new RestCallback<DTORun>() {

            @Override
            public void failure(RestError error) {
                LoadingUtils.getsInstance(context, (PaymentActivity) context).endLoading();
                RestUtils.handleError((PaymentActivity)context, error);
                mBlockBackPress = false;
            }

            @Override
            public void successApi(DTORun responseRun, Response response) {
                // The fetched run replaces the global one. If it still has user id 0 the attempt
                // stops with a dialog, so sendPaymentRequest is called again only with a non-zero
                // user id, and the refetch cannot loop.
                Global.getInstance().setRun(responseRun);
                if (responseRun.getUserId() == 0) {
                    LoadingUtils.getsInstance(context, (PaymentActivity) context).endLoading();
                    TalvotecDialog.openDialog((PaymentActivity) context, R.string.f_unknown,
                            R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
                    return;
                }
                sendPaymentRequest(responseRun, cpfOrPassword, valueRun);
            }
        });
    }

    /**
     * @param run           DTORun
     * @param cpfOrPassword String
     * @param valueRun      float
     */
    private void sendPaymentRequest(final DTORun run, final String cpfOrPassword, float valueRun) {
        // Loading starts before the user-id check. On the refetch path it stays on until
        // updateRunAndSendPayment ends it, or until the repeated sendPaymentRequest call starts it
        // again.
        LoadingUtils.getsInstance(context, (PaymentActivity) context).startLoading();

        final User user = Global.getInstance().getCurrentUser();
        // A run without a user id cannot be charged yet, so it is fetched again first.
        if (run.getUserId() == 0) {
            updateRunAndSendPayment(run, cpfOrPassword, valueRun);
            return;
        } else {
            // The value sent is recorded in valuePayRun and mValues, and mValues is what runPayed
            // receives on success.
            valuePayRun = valueRun;
            Value value = new Value();
            value.setDisplayValue(valueRun);
            value.setValue(valueRun);
            mValues = value;
        }

        Location location = TalvotecLocationManager.getInstance(context).getLastKnownLocation();

        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setUserId(run.getUserId());
        paymentRequest.setPassword(cpfOrPassword);
        paymentRequest.setStablishementId(user.getIdEstablishment());
        paymentRequest.setTaxPrefix(user.getTaxiPrefix());
        paymentRequest.setValue(valueRun);
        paymentRequest.setTechId(27);
        paymentRequest.setRequestId(String.valueOf(run.getIdRequest()));

        if (location != null) {
            paymentRequest.setLatitude(location.getLatitude());
            paymentRequest.setLongitude(location.getLongitude());
        }
        paymentRequest.setStablishementName(user.getName());
        paymentRequest.setRunId(run.getCallId());


        // Back press is blocked just before the request is sent, and the failure callback lifts
        // the block.
        mBlockBackPress = true;
        RunAPIClient.getInstance().payRun(paymentRequest, new RestCallback<Void>() {

            @Override
            public void failure(RestError error) {
                LoadingUtils.getsInstance(context, (PaymentActivity) context).endLoading();
                RestUtils.handleError((PaymentActivity) context, error);
                mBlockBackPress = false;
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                LoadingUtils.getsInstance(context, (PaymentActivity) context).endLoading();
                // On success the activity gets the link kind chosen in onCreateView and the value
                // built above.
                PreferenceHelper.storeShowPayed(context, true);
                ((PaymentActivity) context).runPayed(taximetroTalvotec, mValues, 1);
            }
        });
    }

}
