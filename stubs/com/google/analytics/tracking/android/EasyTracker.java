// Stand-in for Google Analytics v3 for Android (libGoogleAnalyticsServices), which no Maven
// registry serves. Analytics cannot exist here: each hit is written to android.util.Log under the
// tag "EasyTracker" and nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker implements Tracker {
    private static final String TAG = "EasyTracker";
    private static EasyTracker sInstance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    @Override
    public void send(Map<String, String> params) {
        Log.i(TAG, "hit " + params);
    }
}
