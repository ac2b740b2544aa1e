// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Writes to android.util.Log.
package com.zendesk.logger;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
