// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no Maven
// registry reachable here serves. Crash reporting cannot exist here: everything is written to
// android.util.Log under the tag "Crashlytics" and nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "userId=" + identifier);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection enabled=" + collectionEnabled);
    }
}
