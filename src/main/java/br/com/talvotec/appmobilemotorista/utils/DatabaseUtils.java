package br.com.talvotec.appmobilemotorista.utils;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import br.com.talvotec.appmobilemotorista.models.Country;

import com.orm.SugarRecord;

import java.util.HashMap;

/**
 * The local Sugar database. The exception flag records that a database operation failed in this
 * process, so screens that need the database (registration) can refuse to start.
 */
public class DatabaseUtils {

    private static boolean exception = false;

    /**
     * Opens the database once at start, so Sugar creates or upgrades its tables now. A failure is
     * logged as an "app_exception" event and sets the exception flag.
     */
    public static void startDB(Context context) {
        try {
            SugarRecord.count(Country.class);
        } catch (SQLiteException e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sugar_start_exception", e.getMessage());
            EventLogger.logEvent(context, "app_exception", params);
            setException(true);
        }
    }

    public static boolean getException() {
        return exception;
    }

    public static void setException(boolean exception) {
        DatabaseUtils.exception = exception;
    }
}
