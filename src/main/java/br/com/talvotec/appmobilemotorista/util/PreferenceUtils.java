/*
 * Reads and writes small values directly in the private SharedPreferences file "preference",
 * fetching the file from the Context on each call and saving with apply(). A key is a prefix
 * joined to a suffix. The reveal color and the two reveal points use fixed prefixes, while the
 * call id, the driver-available flag and the mocked flag take a prefix from the caller. Getters
 * fall back to 0 or false when a key is absent, and every method needs a non-null Context.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Doubles as the file name and the root of the fixed keys, for example
     * "preference.circular.reveal.color".
     */
    private static final String APP_PREFERENCE = "preference";

    private static final String PREFERENCE_CIRCULAR_REVEAL_COLOR = APP_PREFERENCE + ".circular.reveal.color";
    private static final String PREFERENCE_CIRCULAR_REVEAL_FIRST = APP_PREFERENCE + ".circular.reveal.first";
    private static final String PREFERENCE_CIRCULAR_REVEAL_SECOND = APP_PREFERENCE + ".circular.reveal.second";
    /**
     * Appended to a prefix, so the first reveal point's x is stored under
     * "preference.circular.reveal.first.cx".
     */
    private static final String PREFERENCE_LOCATION_CX = ".cx";
    private static final String PREFERENCE_LOCATION_CY = ".cy";
    /**
     * saveCallId stores a long and driverAvailable stores a boolean under this same suffix. A
     * caller must give them different prefixes, because reading a key with the wrong type (getLong
     * on a boolean, or the reverse) throws ClassCastException.
     */
    private static final String PREFERENCE_PING = ".ping";
    private static final String PREFERENCE_MOCKED = ".mocked";

    public static void storeCircularRevealColor(Context context, int color) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREFERENCE_CIRCULAR_REVEAL_COLOR, color);
        editor.apply();
    }

    /**
     * Returns 0 until a color has been stored.
     */
    public static int getCircularRevealColor(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        return preferences.getInt(PREFERENCE_CIRCULAR_REVEAL_COLOR, 0);
    }

    public static void storeCircularRevealFirst(Context context, int x, int y) {
        storeCircularReveal(context, PREFERENCE_CIRCULAR_REVEAL_FIRST, new int[]{x, y});
    }

    public static void storeCircularRevealSecond(Context context, int x, int y) {
        storeCircularReveal(context, PREFERENCE_CIRCULAR_REVEAL_SECOND, new int[]{x, y});
    }

    public static int[] getCircularRevealFirst(Context context) {
        return getCircularRevealLocation(context, PREFERENCE_CIRCULAR_REVEAL_FIRST);
    }

    public static int[] getCircularRevealSecond(Context context) {
        return getCircularRevealLocation(context, PREFERENCE_CIRCULAR_REVEAL_SECOND);
    }

    /**
     * location needs at least two elements: [0] goes to prefix.cx and [1] to prefix.cy. Both are
     * put on one editor, so a single apply saves them together.
     */
    public static void storeCircularReveal(Context context, String prefix, int[] location) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(prefix + PREFERENCE_LOCATION_CX, location[0]);
        editor.putInt(prefix + PREFERENCE_LOCATION_CY, location[1]);
        editor.apply();
    }

    /**
     * A point never stored comes back as {0, 0}.
     */
    public static int[] getCircularRevealLocation(Context context, String prefix) {
        int[] location = new int[2];
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        location[0] = preferences.getInt(prefix + PREFERENCE_LOCATION_CX, 0);
        location[1] = preferences.getInt(prefix + PREFERENCE_LOCATION_CY, 0);
        return location;
    }

    public static void saveCallId(Context context, String prefix, long callId) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(prefix + PREFERENCE_PING, callId);
        editor.apply();
    }

    /**
     * Returns 0 when no id was saved under this prefix.
     */
    public static long getCallId(Context context, String prefix) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        return preferences.getLong(prefix + PREFERENCE_PING, 0);
    }

    public static void driverAvailable(Context context, String prefix, boolean available) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(prefix + PREFERENCE_PING, available);
        editor.apply();
    }

    public static boolean isDriverAvailable(Context context, String prefix) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        return preferences.getBoolean(prefix + PREFERENCE_PING, false);
    }

    /**
     * The boolean named available is the mocked flag stored under prefix + ".mocked".
     */
    public static void mocked(Context context, String prefix, boolean available) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(prefix + PREFERENCE_MOCKED, available);
        editor.apply();
    }

    public static boolean isMocked(Context context, String prefix) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        return preferences.getBoolean(prefix + PREFERENCE_MOCKED, false);
    }
}
