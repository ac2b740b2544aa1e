/*
 * serialize formats each Date with a new formatter in the server pattern. deserialize passes the
 * JSON text to BLLUtil.parseJSONDate and turns any failure into Gson's parse exception.
 */
package br.com.talvotec.appmobilemotorista.utils;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter for Date: written in the server format (DateUtils.SERVER_FORMAT), read from that
 * format or from "/Date(ms)/" (see BLLUtil.parseJSONDate).
 */
public class CustomDefaultDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Locale.US keeps the digits ASCII on any device, and the time zone is the device default.
        return new JsonPrimitive(new SimpleDateFormat(DateUtils.SERVER_FORMAT, Locale.US).format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return BLLUtil.parseJSONDate(json.getAsString());
        } catch (Exception e) {
            // Wrapping with the cause kept lets Gson report a bad date as an ordinary parse error.
            throw new JsonParseException(e);
        }
    }
}
