/*
 * Reads the message list and sends a message linked to a run id and a message id, both through
 * callbacks.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.DTOMsg;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessageService {

    @GET("/Mensagem")
    void getMessages(RestCallback<List<DTOMsg>> restCallback);

    /**
     * The body object is serialized as JSON, while both ids travel in the query string.
     */
    @POST("/Mensagem")
    void sendMessage(@Body Object object,
                     @Query("chamadaId") long runId,
                     @Query("mensagemId") long messageId,
                     Callback<Void> voidCallback);
}
