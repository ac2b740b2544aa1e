package br.com.talvotec.appmobilemotorista.utils;

import org.json.JSONObject;

/**
 * org.json helpers.
 */
public class JsonUtils {

    /**
     * True when the key is present and not JSON null.
     */
    public static boolean hasValue(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }
}
