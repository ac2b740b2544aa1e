/*
 * Defines Retrofit 2 calls to the ticket endpoints: uploading a file, listing a user's tickets by
 * email, reading one ticket's comments and posting an update. Each method returns a Call that has
 * not run yet, so the caller must execute or enqueue it; request bodies and replies are converted
 * to and from the model types.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.TicketComments;
import br.com.talvotec.appmobilemotorista.models.TicketUpdate;
import br.com.talvotec.appmobilemotorista.models.TicketsResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ZendeskService {

    /**
     * The file goes as a multipart part; its name, File, is set when the part is built.
     */
    @Multipart
    @POST("/api/util/Upload")
    Call<Void> upload(@Part MultipartBody.Part file);

    @GET("/api/ticket/ListTicketByUser")
    Call<TicketsResponse> listTicketByUser(@Query("Email") String email);

    @GET("/api/ticket/GetTicketComment")
    Call<TicketComments> getCommentsById(@Query("ticketId") Long ticketId);

    @POST("/api/ticket/UpdateTicket")
    Call<Void> updateTicket(@Body TicketUpdate ticketUpdate);

}
