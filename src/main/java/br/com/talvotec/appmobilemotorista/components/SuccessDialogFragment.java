/*
 * Shows a title-less, non-cancelable success dialog with a destination address, a looping frame
 * animation and a ten-second countdown. When the countdown runs out, or the go button is pressed,
 * it proceeds. onCreateView binds the views, reads the current run from Global to decide whether
 * the call-center text is shown, and starts a one-second TimerUtils tick. Both the tick and the
 * button lead to goToColab, which stops the timer, disables the button and notifies the listener
 * registered through setOnClickListener. onPause and onResume stop and restart the same tick, so
 * the count carries on from where it stopped.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SuccessDialogFragment extends DialogFragment {

    @Bind(R.id.txtSuccessAddress)
    TextView address;
    @Bind(R.id.txtSuccessLoading)
    TextView mLoadingProgress;
    @Bind(R.id.imgSuccessLoading)
    ImageView mLoading;
    @Bind(R.id.btnGo)
    Button mBtnGo;
    @Bind(R.id.txtCallCenter)
    TextView mTxtCallCenter;
    /**
     * Argument key that callers must use when they put the address into the fragment's bundle. The
     * value is read back in onCreateView.
     */
    public static final String BUNDLE_ADDRESS = " br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment.BUNDLE_ADDRESS";

    /**
     * Countdown length in milliseconds; each tick subtracts 1000, so it lasts ten ticks before
     * proceeding.
     */
    private static final int TOTAL_SUCCESS_TIMER = 10000;
    TimerUtils timer;
    /**
     * Milliseconds still left on the countdown. It survives pause and resume because only
     * onCreateView resets it.
     */
    int mSuccessTimeRemaining;
    DTORun mRun;
    protected DialogInterface.OnClickListener mOnClickListener;
    private TimerUtils.OnTimeReached mOnTimeReached;
    /**
     * True when the dialog was paused while the countdown was still running, which tells onResume
     * to restart the timer.
     */
    private boolean mTimerPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_success, container);

        ButterKnife.bind(this, view);

        mRun = Global.getInstance().getRun();

        if (mRun != null) {
            // Run user type 4 is the only case that reveals the call-center text.
            if (mRun.getUserType() == 4)
                mTxtCallCenter.setVisibility(View.VISIBLE);
        }

        timer = new TimerUtils(getActivity(), getActivity(), true);

        Dialog dialog = getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Both the Dialog and the DialogFragment flag are set, so back presses and outside touches
        // cannot close it.
        dialog.setCancelable(false);
        setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.address.setText(bundle.getString(BUNDLE_ADDRESS));
        }

        animateLoading();

        // The countdown starts at 10000, and the displayed value counts down from there.
        mSuccessTimeRemaining = this.TOTAL_SUCCESS_TIMER;

        // Counts down once per second and proceeds automatically when the time is up
        this.timer.setStartDelay(0);
        this.timer.setTimerInterval(1000);
        mOnTimeReached = new TimerUtils.OnTimeReached() {
            @Override
            public void timeReached() {
                if (mSuccessTimeRemaining > 0) {
                    // Scales the remaining time to tenths of the total. For example, 10000 shows
                    // 10, 9000 shows 9 and 1000 shows 1. The result matches whole seconds only
                    // because the total is 10000.
                    int seconds = (int)(((float)mSuccessTimeRemaining / (float)TOTAL_SUCCESS_TIMER) * 10.0f);
                    mLoadingProgress.setText(String.valueOf(seconds));
                } else {
                    // Reached on the eleventh tick, when the remaining time has dropped to 0.
                    goToColab();
                }

                mSuccessTimeRemaining -= 1000;
            }
        };
        this.timer.startTimer(mOnTimeReached);

        return view;
    }

    /**
     * Does nothing unless the image's background is a frame animation.
     */
    private void animateLoading() {
        Drawable frameAnimationDrawable = mLoading.getBackground();
        if (frameAnimationDrawable != null && frameAnimationDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) frameAnimationDrawable;
            animationDrawable.start();
        }
    }

    @OnClick(R.id.btnGo)
    public void goToColab() {
        // Stopping the timer first keeps a late tick from calling this again after a button press.
        timer.stopTimer();

        // The disabled button also tells onPause that the countdown is over, so onResume will not
        // restart it.
        mBtnGo.setEnabled(false);

        if (mOnClickListener != null) {
            // No dialog instance is passed; -1 is DialogInterface.BUTTON_POSITIVE.
            mOnClickListener.onClick(null, -1);
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onPause() {
        timer.stopTimer();
        // An enabled button means the user has not proceeded yet, so the countdown should resume
        // later.
        mTimerPaused = mBtnGo.isEnabled();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimerPaused) {
            mTimerPaused = false;
            // Reuses the same callback, so the count continues from mSuccessTimeRemaining instead
            // of restarting at 10.
            timer.startTimer(mOnTimeReached);
        }
    }

}
