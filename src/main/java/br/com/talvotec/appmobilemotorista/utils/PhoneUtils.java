package br.com.talvotec.appmobilemotorista.utils;

import android.content.Context;

/**
 * Phone number helpers.
 */
public class PhoneUtils {

    /**
     * The international prefix for the driver's phone number. The app serves Brazil only.
     */
    public static String getCountryCodePhone(Context context) {
        return "+55";
    }
}
