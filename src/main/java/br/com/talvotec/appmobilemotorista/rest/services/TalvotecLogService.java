/*
 * Declares a Retrofit 1 call that posts a TalvotecLogResponse to the root path and delivers the
 * String reply to a Callback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.TalvotecLogResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface TalvotecLogService {

    @POST("/")
    void log(@Body TalvotecLogResponse request, Callback<String> cb);

}
