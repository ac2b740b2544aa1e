/*
 * Constants shared by the networking code: four request-kind indices 0 to 3, five payment
 * finishing types, cache lifetimes in milliseconds, two retry values, and callback status codes.
 * Positive callback codes share their numbers with HTTP statuses, while negative ones stand for
 * local outcomes that no server reply can produce.
 */
package br.com.talvotec.appmobilemotorista.constants;

public class Network {

    public static final int WS_URL_GET = 0;
    public static final int WS_URL_POST_JSON = 1;
    public static final int WS_URL_POST_FORM = 2;
    public static final int WS_URL_PUT = 3;

    public static final int FINISH_TYPE_COORPORATE = 1;
    public static final int FINISH_TYPE_CREDIT = 2;
    public static final int FINISH_TYPE_DEBIT = 3;
    public static final int FINISH_TYPE_MONEY = 4;
    public static final int FINISH_TYPE_OTHERS = 5;

    /**
     * These two sentinels take the two largest long values, above every real duration below.
     */
    public static final long WS_CACHE_NO = Long.MAX_VALUE;
    public static final long WS_CACHE_EVER = Long.MAX_VALUE - 1;
    /**
     * Durations are in milliseconds: 1DAY is 24*60*60*1000 = 86400000, 1MONTH is 30 such days and
     * 1YEAR is 365.
     */
    public static final long WS_CACHE_1YEAR = 31536000000L;
    public static final long WS_CACHE_1MONTH = 2592000000L;
    public static final long WS_CACHE_1WEEK = 604800000L;
    public static final long WS_CACHE_1DAY = 86400000L;
    public static final long WS_CACHE_1HOUR = 3600000L;
    public static final long WS_CACHE_1MINUTE = 60000L;
    public static final long WS_CACHE_1SECOND = 1000L;
    public static final long WS_CACHE_FAST = 0L;

    public static final int RETRY_NO = 0;
    public static final int RETRY_YES = 5;

    /**
     * These values equal the HTTP status codes of the same names.
     */
    public static final int CALLBACK_STATUS_SUCCESS = 200;
    public static final int CALLBACK_STATUS_CREATED = 201;
    public static final int CALLBACK_STATUS_BAD_REQUEST = 400;
    public static final int CALLBACK_STATUS_UNAUTHORIZED = 401;
    public static final int CALLBACK_STATUS_FORBIDDEN = 403;
    public static final int CALLBACK_STATUS_NOT_FOUND = 404;
    public static final int CALLBACK_STATUS_TIMEOUT = 408;
    public static final int CALLBACK_STATUS_SERVER_ERROR = 500;
    /**
     * Negative codes lie outside the HTTP range, so they never overlap a status returned by a
     * server.
     */
    public static final int CALLBACK_STATUS_CACHE = -5;
    public static final int CALLBACK_STATUS_INVALID_PARAMS = -4;
    public static final int CALLBACK_STATUS_RETRY = -3;
    public static final int CALLBACK_STATUS_FAIL = -2;
    public static final int CALLBACK_STATUS_OFFLINE = -1;
    public static final int CALLBACK_STATUS_RETRY_CANCELED = -6;
    public static final int CALLBACK_STATUS_WINDOWS_LEAK = -7;
}
