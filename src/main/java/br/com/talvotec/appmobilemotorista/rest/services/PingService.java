/*
 * Posts a PingRequest as JSON to the root of the configured base URL and hands the parsed
 * PingResponse to the callback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.models.requests.PingRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.PingResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PingService {

    @POST("/")
    void ping(@Body PingRequest request, Callback<PingResponse> voidCallback);

}
