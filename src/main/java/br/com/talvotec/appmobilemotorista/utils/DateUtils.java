package br.com.talvotec.appmobilemotorista.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates between the server and the user. The server writes "yyyy-MM-dd'T'HH:mm:ss" (a plain
 * "yyyy-MM-dd" is read too); the user sees "dd/MM/yyyy". Masked fields (MaskedEditText) hold the
 * user date without its slashes, "ddMMyyyy".
 */
public class DateUtils {

    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String USER_FORMAT = "dd/MM/yyyy";
    public static final String USER_UNMASKED_FORMAT = "ddMMyyyy";
    private static final String ISO8601_UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    /**
     * A server date, or null when empty or not in a server format. Text after the seconds (a
     * fraction or a zone) is ignored.
     */
    public static Date parseServerDate(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        for (String pattern : new String[]{SERVER_FORMAT, SERVER_DATE_FORMAT}) {
            try {
                return format(pattern).parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * A server date as a calendar, or null when it cannot be read.
     */
    public static Calendar parseCalendar(String serverDate) {
        Date date = parseServerDate(serverDate);
        if (date == null)
            return null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * dd/MM/yyyy, or "" for null.
     */
    public static String formatDateToUser(Calendar calendar) {
        if (calendar == null)
            return "";
        return format(USER_FORMAT).format(calendar.getTime());
    }

    /**
     * A server date for a masked field, ddMMyyyy (the form getUnMaskedString gives back), or ""
     * when it cannot be read.
     */
    public static String formatServerToUser(String serverDate) {
        return formatServerToUser(serverDate, false);
    }

    /**
     * A server date for the user: dd/MM/yyyy when withSeparators, else ddMMyyyy; "" when it
     * cannot be read.
     */
    public static String formatServerToUser(String serverDate, boolean withSeparators) {
        Date date = parseServerDate(serverDate);
        if (date == null)
            return "";
        return format(withSeparators ? USER_FORMAT : USER_UNMASKED_FORMAT).format(date);
    }

    public static String formatDateToServer(Calendar calendar) {
        return format(SERVER_FORMAT).format(calendar.getTime());
    }

    /**
     * A date typed by the user, masked (dd/MM/yyyy) or not (ddMMyyyy), in the server format; null
     * when it is not a valid date.
     */
    public static String formatDateToServer(String userDate) {
        if (userDate == null)
            return null;
        try {
            return format(SERVER_FORMAT).format(format(USER_UNMASKED_FORMAT).parse(userDate.replaceAll("\\D", "")));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The instant in UTC, e.g. "2020-03-12T17:05:09Z".
     */
    public static String toISO8601UTC(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(ISO8601_UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(calendar.getTime());
    }

    /**
     * end minus start in the given unit, truncated.
     */
    public static long getDateDiff(Date start, Date end, TimeUnit timeUnit) {
        return timeUnit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
    }
}
