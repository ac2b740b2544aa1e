package br.com.talvotec.appmobilemotorista.rest;

import android.content.Context;

import java.util.HashMap;

/**
 * Form fields for the @FieldMap endpoints (finish run, taximeter, personal payment). getParams
 * returns the map itself, so fields put into it later are sent too.
 */
public class RestParams {

    private final HashMap<String, String> params = new HashMap<>();

    public RestParams(Context context) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
