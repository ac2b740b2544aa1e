/*
 * Posts taximeter inputs as form fields, one per map entry, and receives TaximeterValues through
 * the RestCallback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.TaximeterValues;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface TaximeterService {
    @FormUrlEncoded
    @POST("/api/chamada/taximetro")
    public void taximeter(@FieldMap Map<String, String> taximeterInfo, RestCallback<TaximeterValues> restCallback);
}
