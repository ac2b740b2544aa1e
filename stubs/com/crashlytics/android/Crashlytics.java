// Stand-in for the old Fabric Crashlytics kit (com.crashlytics.sdk.android:crashlytics), which no
// Maven registry reachable here serves. Crash reporting cannot exist here: everything is written to
// android.util.Log under the tag "Crashlytics" and nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
