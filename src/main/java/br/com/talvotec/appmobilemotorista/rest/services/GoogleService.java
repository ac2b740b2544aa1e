/*
 * Requests directions between two address strings from the directions JSON endpoint and hands the
 * parsed DirectionResults to the RestCallback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DirectionResults;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleService {
    @GET("/maps/api/directions/json")
    void getDirections(@Query("origin") String originAddress, @Query("destination") String destinationAddress, RestCallback<DirectionResults> restCallback);

}
