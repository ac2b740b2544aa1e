package br.com.talvotec.appmobilemotorista.util;

import android.app.Activity;
import android.content.Context;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;

/**
 * The full-screen loading indicator of the given activity: it shows and hides the same `loading` overlay that
 * TalvotecActivity.startLoading/endLoading manage, from any thread. getsInstance points the shared instance at the
 * given activity (the context argument is that activity's); a null or non-Talvotec activity shows nothing.
 */
public class LoadingUtils {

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
        if (!(mActivity instanceof TalvotecActivity) || mActivity.isFinishing())
            return;
        final TalvotecActivity activity = (TalvotecActivity) mActivity;
        activity.runOnUiThread(() -> activity.startLoading(text));
    }

    /**
     * Hides the overlay of the current activity; does nothing when it is not showing.
     */
    public void endLoading() {
        if (!(mActivity instanceof TalvotecActivity))
            return;
        final TalvotecActivity activity = (TalvotecActivity) mActivity;
        activity.runOnUiThread(activity::endLoading);
    }
}
