package br.com.talvotec.appmobilemotorista.util;

import java.util.Locale;

/**
 * Money values as text.
 */
public class CurrencyUtils {

    /**
     * The value with two decimals and a decimal comma, e.g. 12.5f gives "12,50".
     */
    public static String getFloatStr(float value) {
        return String.format(new Locale("pt", "BR"), "%.2f", value);
    }
}
