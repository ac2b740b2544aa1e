// Stand-in for Twitter Digits phone sign-in (com.digits.sdk.android:digits), which no Maven
// registry serves and whose service no longer exists. No phone can be verified here:
// authenticate() always reports failure to the config's callback, on the main thread, after the
// call has returned.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Digits {
    private static final String TAG = "Digits";

    public static void clearActiveSession() {
        // No session is ever opened here, so there is none to clear.
    }

    public static void authenticate(final AuthConfig config) {
        Log.w(TAG, "Digits sign-in is not available; verification of " + config.phoneNumber + " fails");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.authCallback.failure(new DigitsException("Digits sign-in is not available"));
            }
        });
    }
}
