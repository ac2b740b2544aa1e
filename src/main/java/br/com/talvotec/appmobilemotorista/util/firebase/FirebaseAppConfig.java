package br.com.talvotec.appmobilemotorista.util.firebase;

import android.app.Activity;

import androidx.annotation.NonNull;

import br.com.talvotec.appmobilemotorista.R;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

/**
 * Reads Remote Config values. The in-app defaults come from res/xml/remote_config_defaults.xml.
 */
public class FirebaseAppConfig {
    private static FirebaseAppConfig sInstance;

    public static FirebaseAppConfig getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseAppConfig();

        return sInstance;
    }

    /**
     * Sets the defaults, fetches and activates, then gives the key's value to the callback as
     * text and as a boolean. A failed fetch still answers, with the last activated or default
     * value. The callback runs on the main thread while the activity is started.
     */
    public void fetchFirebaseConfig(Activity activity, final String key, final FirebaseConfigCallback callback) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .continueWithTask(new Continuation<Void, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(@NonNull Task<Void> task) {
                        return remoteConfig.fetchAndActivate();
                    }
                })
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (!task.isSuccessful())
                            Timber.w(task.getException(), "Remote Config fetch failed for %s", key);
                        callback.onFinish(remoteConfig.getString(key));
                        callback.onFinish(remoteConfig.getBoolean(key));
                    }
                });
    }
}
