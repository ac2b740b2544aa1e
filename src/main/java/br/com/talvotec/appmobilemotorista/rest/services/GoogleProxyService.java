/*
 * Calls a proxy server for a static route map, a postal-code address lookup and a coordinate
 * lookup, each answered through its callback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.TalvotecAddress;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.GeocodingContainerResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleProxyService {
    /**
     * signature=false is fixed in the path, and chamadaId and size are appended to it. The
     * response is converted to a String.
     */
    @GET("/api/staticmap?signature=false")
    void getImageRoute(@Query("chamadaid") long chamadaId, @Query("size") String size, Callback<String> cb);

    @GET("/api/ZipCode")
    public void getAddresByCep(@Query("zipcode") String cep, Callback<TalvotecAddress> callback);

    @GET("/")
    public void getLocationByLatlng(@Query("latlng") String latLon, @Query("language") String lang, RestCallback<GeocodingContainerResponse> restCallback) ;
}
