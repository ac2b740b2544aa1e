package br.com.talvotec.appmobilemotorista.utils;

import android.content.Context;

import java.util.Map;

import timber.log.Timber;

/**
 * Analytics events. There is no analytics backend here: each event is written to the log.
 */
public class EventLogger {

    /**
     * params may be null.
     */
    public static void logEvent(Context context, String name, Map<String, String> params) {
        Timber.i("Event %s %s", name, params == null ? "{}" : params.toString());
    }
}
