/*
 * Reads the term, parsed into a User, and PUTs a contract id to the same path.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface TermService {
    @GET("/TermoAceite")
    void getTerm(RestCallback<User> restCallback);

    @FormUrlEncoded
    @PUT("/TermoAceite")
    void setTerm(@Field("dummy") Object obj,
                 @Query("contratoId") long id,
                 RestCallback<Void> restCallback);

}
