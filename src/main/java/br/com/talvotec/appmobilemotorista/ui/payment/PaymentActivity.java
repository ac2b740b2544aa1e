/*
 * Runs the payment screen for the current run, which is read from the shared Global instance.
 * onCreate builds a PaymentActivityFragment from the serialized Value extra, binds the views and
 * sets up a one-second timer without starting it. showWaitingPayment shows the waiting overlay
 * with the run's phone number and counts down from one minute, then calls finishedPayment when the
 * count runs out. payOnCab cancels the wait and asks the fragment to pay. runPayed opens a single
 * result dialog whose button also leads to finishedPayment, and finishedPayment clears the global
 * run, sets the ForceFree status and closes the activity.
 */
package br.com.talvotec.appmobilemotorista.ui.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.Value;
import br.com.talvotec.appmobilemotorista.util.ServiceUtils;
import br.com.talvotec.appmobilemotorista.util.SoundUtils;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import butterknife.ButterKnife;

import timber.log.Timber;

public class PaymentActivity extends TalvotecActivity {

    /**
     * Extra key for the Value that onCreate hands to the fragment.
     */
    public static String BUNDLE_TAXIMETER_VALUES = "br.com.talvotec.appmobilemotorista.ui.payment.BUNDLE_TAXIMETER_VALUES";

    public Toolbar mToolbar;

    Fragment mCurrentFragment;

    /**
     * The countdown starts at 60000 ms, and payOnCab resets it to this value.
     */
    private static final int TOTAL_WAITING_TIMER = 60 * 1000;


    View mWaitingPaymentLayout;
    ImageView mImgWaiting;

    TextView mWaitingRemaining;
    TextView mPhoneWaiting;
    LinearLayout mPhoneWaitingBtn;

    /**
     * Milliseconds left in the countdown, lowered by 1000 on each timer tick.
     */
    int mTimeRemaining;
    TimerUtils timer;
    ServiceUtils mServiceUtil;
    /**
     * Lets runPayed open only one dialog per activity instance.
     */
    boolean mPayedDialogShowing = false;

    public PaymentActivity() {
        super(false);
    }

    public PaymentActivity(boolean b, int c) {
        super(b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v("CurrentClass: %s", this.getClass().getSimpleName());

        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots of this window and hides its content on non-secure
        // displays.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_payment);
        mServiceUtil = new ServiceUtils(PaymentActivity.this);

        // Binding runs after setContentView so the views exist, and before setupActionBar, which
        // needs mToolbar.
        ButterKnife.bind(this);

        setupActionBar();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mCurrentFragment = PaymentActivityFragment
                    .newInstance((Value) extras.getSerializable(BUNDLE_TAXIMETER_VALUES));
        } else {
            // With no extras at all, the fragment is created with a null Value.
            mCurrentFragment = PaymentActivityFragment
                    .newInstance(null);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.payment_content, mCurrentFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        transaction.commitAllowingStateLoss();

        mTimeRemaining = TOTAL_WAITING_TIMER;
        // The timer is only configured here, with no delay and a one-second interval, and it
        // starts in showWaitingPayment.
        timer = new TimerUtils(PaymentActivity.this, this, true);
        timer.setStartDelay(0);
        timer.setTimerInterval(1000);
        mPayedDialogShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mServiceUtil != null) {
            // This message is sent to the service on every resume, not only the first one.
            mServiceUtil.send(TalvotecService.MSG_FINISH_TRACKING, null);
        }
    }

    /**
     * Expects Global to hold a run. If the run has no area code, only the number is shown. With
     * area "11" and number "98765-4321" the text becomes "(11) 98765-4321", and callColab later
     * parses that text.
     */
    public void fillUserData() {
        DTORun run = Global.getInstance().getRun();

        if (run.getHideUserData()) {
            mPhoneWaiting.setVisibility(View.GONE);
            mPhoneWaitingBtn.setVisibility(View.GONE);
        } else {
            String number = "";

            if (!TextUtils.isEmpty(run.getPhoneArea())) {
                number += "(" + run.getPhoneArea() + ") ";
            }

            number += run.getPhoneNumber();

            mPhoneWaiting.setText(number);
            mPhoneWaitingBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.stopTimer();
        }
        if (mServiceUtil != null) {
            mServiceUtil.disconnect();
        }
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);

            String taxiString = getString(R.string.f_pay_pay);
            actionBar.setTitle(taxiString);
        }
    }

    /**
     * The first tick comes at once with 60000 left and shows "1:00". The next tick, at 59000,
     * shows "0:59", and the tick at 5000 shows "0:05". The tick at 0 calls finishedPayment instead
     * of updating the text.
     */
    public void showWaitingPayment() {

        fillUserData();

        timer.startTimer(new TimerUtils.OnTimeReached() {
            @Override
            public void timeReached() {
                if (mTimeRemaining > 0) {
                    // Integer division, so 59000 gives "0" minutes and 59000 % 60000 / 1000 gives
                    // "59" seconds.
                    String minutes = "" + mTimeRemaining / 60000;
                    String seconds = "" + mTimeRemaining % 60000 / 1000;

                    // Seconds always shown with two digits
                    while (seconds.length() < 2) {
                        seconds = "0" + seconds;
                    }

                    mWaitingRemaining.setText(minutes + ":" + seconds);
                } else {
                    finishedPayment();
                }

                // The count drops after every tick, including the tick that calls finishedPayment.
                mTimeRemaining -= 1000;
            }
        });

        mWaitingPaymentLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(PaymentActivity.this, R.anim.transition_fade_in);
        mWaitingPaymentLayout.startAnimation(animation);

        BLLUtil.animateLoading(mImgWaiting);
    }

    public void startOfflineTimer() {
        mServiceUtil.send(TalvotecService.MSG_START_OFFLINE_PAYMENT_TIMER, null);
    }

    /**
     * Builds the dial URI from the shown phone text. Letters X or x, dots, dashes and parentheses
     * are removed along with the spaces. When the run exists and its user type is not 3, "("
     * becomes "+55", so "tel:(11) 98765-4321" turns into "tel:+5511987654321". When the run is
     * null or the user type is 3, the parentheses are only dropped, which gives "tel:11987654321".
     */
    public void callColab() {
        String numberRaw = "tel:" + mPhoneWaiting.getText();

        DTORun run = Global.getInstance().getRun();

        String newNr;
        if (run != null && run.getUserType() != 3) {
            newNr = numberRaw.replace('X',' ').replace('x',' ').replace('.', ' ').replace('-', ' ').replace("(", "+55").replace(')',' ').replaceAll(" ", "");
        } else {
            newNr = numberRaw.replace('X',' ').replace('x',' ').replace('.', ' ').replace('-', ' ').replace('(',' ').replace(')',' ').replaceAll(" ", "");
        }


        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse(newNr));
        startActivity(callIntent);
    }

    public void payOnCab() {
        DTORun run = Global.getInstance().getRun();

        // The countdown stops and resets before the early return, so the overlay is dismissed for
        // every user type.
        timer.stopTimer();
        mTimeRemaining = TOTAL_WAITING_TIMER;

        mWaitingPaymentLayout.setVisibility(View.GONE);

        // Para o tipo de usuario 4, nao chama o pay
        if (run == null || run.getUserType() == 4) {
            // A null run also returns here without paying.
            return;
        }

        if (mCurrentFragment != null && mCurrentFragment instanceof PaymentActivityFragment) {
            ((PaymentActivityFragment) mCurrentFragment).payRun();
        }
    }

    /**
     * The timer stops first, so the countdown cannot call finishedPayment while the dialog is
     * open. For a successful payment the dialog title is the display value, and for a failed one
     * it is the raw value. A zero amount gives an empty title.
     */
    public void runPayed(boolean paySucess, Value value, int payType) {
        if (timer != null) {
            timer.stopTimer();
        }

        if (mPayedDialogShowing) {
            return;
        }

        mPayedDialogShowing = true;

        String message;
        if (paySucess) {
            if (value.getDisplayValue() != 0) {
                message = BLLUtil.formatToMoney(this, value.getDisplayValue());
            } else {
                message = "";
            }
        } else {
            if (value.getValue() != 0) {
                message = BLLUtil.formatToMoney(this, value.getValue());
            } else {
                message = "";
            }
        }


        String subTitle;
        int payTypeId = 0;

        // The end sound plays before either dialog opens.
        SoundUtils.getsInstance().playEndRunSound(PaymentActivity.this);

        mWaitingPaymentLayout.setVisibility(View.GONE);


        // Pay type 1 shows a fixed success dialog. Types 2, 3 and 4 show the amount plus a credit,
        // debit or money suffix.
        if (payType == 1) {
            TalvotecDialog.openDialog(this,
                    getString(R.string.f_success),
                    getString(R.string.f_run_payed),
                    getString(R.string.f_ok),
                    TalvotecDialog.TIME_30_SECONDS_BLUE,
                    new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int buttonTitle, String text) {
                            finishedPayment();

                        }
                    });
        } else {
            if (payType == 4) {
                payTypeId = R.string.f_finish_type_money;
            } else if (payType == 3) {
                payTypeId = R.string.f_finish_type_debit;
            } else if (payType == 2) {
                payTypeId = R.string.f_finish_type_credit;
            }

            subTitle = getString(R.string.f_run_payed_pf) + getString(payTypeId);

            TalvotecDialog.openDialog(this,
                    message,
                    subTitle,
                    getString(R.string.f_ok),
                    TalvotecDialog.TIME_30_SECONDS_BLUE,
                    new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int buttonTitle, String text) {
                            finishedPayment();
                        }
                    });
        }
    }

    /**
     * Clears the shared run so later reads of Global see none, and sets the status to ForceFree
     * before closing. Both the countdown expiry and the payment dialogs end here.
     */
    public void finishedPayment() {
        Global.getInstance().setRun(null);
        Status.setCurrent(Status.ForceFree);

        this.finish();
    }

    /**
     * The activity reaches TalvotecService through mServiceUtil, and it reports no service class
     * here.
     */
    @Override
    public Class<?> getService() {
        return null;
    }
}
