package br.com.talvotec.appmobilemotorista.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;

/**
 * The full-screen loading indicator: the `loading` layout (imgLoading, layLoading, txtLoading)
 * laid over the activity's content, as TalvotecActivity.startLoading does. getsInstance points
 * the shared instance at the given activity (the context argument is that activity's); each activity keeps its own overlay, found again by
 * its tag, so ending the loading of one screen never touches another.
 */
public class LoadingUtils {
    private static final String TAG_LOADING = "LoadingUtils.loading";

    private static LoadingUtils sInstance;

    private Activity mActivity;

    private LoadingUtils() {
    }

    public static LoadingUtils getsInstance(Context context, Activity activity) {
        if (sInstance == null)
            sInstance = new LoadingUtils();

        sInstance.mActivity = activity;
        return sInstance;
    }

    /**
     * Shows the overlay with the default text (R.string.f_loading).
     */
    public void startLoading() {
        if (mActivity == null)
            return;
        startLoading(mActivity.getString(R.string.f_loading));
    }

    public void startLoading(int resId) {
        if (mActivity == null)
            return;
        startLoading(mActivity.getString(resId));
    }

    /**
     * Shows the overlay with the given text. When it is already showing only the text changes.
     */
    public void startLoading(final String text) {
        final Activity activity = mActivity;
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                View loading = root.findViewWithTag(TAG_LOADING);
                boolean startAnimation = true;
                if (loading == null) {
                    loading = LayoutInflater.from(activity).inflate(R.layout.loading, root, false);
                    loading.setTag(TAG_LOADING);
                    BLLUtil.loadFonts(loading);
                    root.addView(loading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (loading.getVisibility() == View.VISIBLE) {
                    startAnimation = false;
                }

                ((TextView) loading.findViewById(R.id.txtLoading)).setText(text);

                if (startAnimation) {
                    BLLUtil.animateLoading((ImageView) loading.findViewById(R.id.imgLoading));
                    loading.setVisibility(View.VISIBLE);
                    loading.bringToFront();
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.transition_down_in);
                    Animation fade = AnimationUtils.loadAnimation(activity, R.anim.transition_fade_in);
                    fade.setDuration(anim.getDuration());
                    loading.findViewById(R.id.layLoading).startAnimation(anim);
                    loading.startAnimation(fade);
                }
            }
        });
    }

    /**
     * Hides the overlay of the current activity; does nothing when it is not showing.
     */
    public void endLoading() {
        final Activity activity = mActivity;
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View content = activity.findViewById(android.R.id.content);
                if (content == null)
                    return;
                View loading = content.getRootView().findViewWithTag(TAG_LOADING);
                if (loading == null || loading.getVisibility() == View.GONE)
                    return;
                ImageView image = loading.findViewById(R.id.imgLoading);
                if (image.getBackground() instanceof AnimationDrawable)
                    ((AnimationDrawable) image.getBackground()).stop();
                loading.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.transition_up_out);
                Animation fade = AnimationUtils.loadAnimation(activity, R.anim.transition_fade_out);
                fade.setDuration(anim.getDuration());
                loading.findViewById(R.id.layLoading).startAnimation(anim);
                loading.startAnimation(fade);
            }
        });
    }
}
