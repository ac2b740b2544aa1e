package br.com.talvotec.appmobilemotorista.util;

/**
 * String checks for forms.
 */
public class TalvotecStringUtils {

    /**
     * True for null or "" (spaces count as text).
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * 0 when the two values are equal, 1 when they differ, so the results can be summed into a
     * count of changed fields. null and "" count as equal.
     */
    public static int compareData(String first, String second) {
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        return a.equals(b) ? 0 : 1;
    }
}
