/*
 * Shows a title-less, non-cancelable waiting dialog with a transparent background, a custom window
 * animation and an animated loading image. onCreateView binds the image through ButterKnife,
 * configures the window and then calls animateLoading. That method swaps the loading frame
 * animation into the image's background and starts it on a posted runnable. setOnClickListener
 * only stores the listener in the protected field.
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
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WaitingDialogFragment extends DialogFragment {

    @Bind(R.id.imgWaiting)
    ImageView mLoadingImage;

    protected DialogInterface.OnClickListener mOnClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_waiting, container);

        ButterKnife.bind(this, view);

        Dialog dialog = getDialog();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Changing the window's attributes in place selects the enter and exit animation style for
        // this dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogWaitingAnimation;

        // Without a cancel option, the dialog closes only when code dismisses it.
        setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        animateLoading();

        return view;
    }

    protected void animateLoading() {

        // Skips the animation when the image has not been bound yet.
        if (this.mLoadingImage == null) {
            return;
        }
        try {
            mLoadingImage.setBackgroundResource(R.drawable.loading);
            // Posting the start defers it until the view's message queue runs the runnable, after
            // the current setup is finished.
            mLoadingImage.post(new Runnable() {
                @Override
                public void run() {
                    Drawable frameAnimationDrawable = mLoadingImage.getBackground();
                    if (frameAnimationDrawable != null && frameAnimationDrawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) frameAnimationDrawable).start();
                    }
                }
            });
        }
        catch(StackOverflowError e){
            // Fall back to a static frame when the animation cannot be loaded
            mLoadingImage.setBackgroundResource(R.drawable.load_00);
            // Reports the failure to Crashlytics while the dialog keeps showing the static frame.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
