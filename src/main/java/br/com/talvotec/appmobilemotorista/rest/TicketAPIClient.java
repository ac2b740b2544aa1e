/*
 * Wraps the ticket endpoints of ZendeskService in one shared client, created eagerly when the
 * class loads. Each public method enqueues one asynchronous call and relays the outcome to the
 * caller's callback. Successful responses and transport failures pass through unchanged. HTTP
 * error responses become onFailure with a Throwable built from the error body. The three methods
 * share only the service instance and need no particular call order.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.TicketComments;
import br.com.talvotec.appmobilemotorista.models.TicketUpdate;
import br.com.talvotec.appmobilemotorista.models.TicketsResponse;
import br.com.talvotec.appmobilemotorista.rest.services.ZendeskService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketAPIClient {
    private static final TicketAPIClient sInstance = new TicketAPIClient();

    private final ZendeskService mService;

    public static TicketAPIClient getInstance() {
        return sInstance;
    }

    private TicketAPIClient() {
        // The Retrofit instance comes from RetrofitBuilder's shared builder, so this client uses
        // whatever setup that builder holds.
        mService = RetrofitBuilder.getInstance().retrofitBuilder().create(ZendeskService.class);
    }

    public void listTicketByUser(final String userId, final Callback<TicketsResponse> callback) {
        mService.listTicketByUser(userId).enqueue(new Callback<TicketsResponse>() {
            @Override
            public void onResponse(Call<TicketsResponse> call, Response<TicketsResponse> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    // An error body such as {"Message":"Ticket not found"} yields a Throwable
                    // whose message is "Ticket not found". A missing body, non-JSON text or an
                    // absent Message key lands in the catch and reports a Throwable with no
                    // message.
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(object.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }

            }

            @Override
            public void onFailure(Call<TicketsResponse> call, Throwable t) {
                // Network and conversion failures reach the caller without wrapping, so t may be
                // an IOException rather than the message-only Throwable built above.
                callback.onFailure(call, t);
            }
        });
    }

    public void getCommentsById(Long ticketId, final Callback<TicketComments> callback) {
        mService.getCommentsById(ticketId).enqueue(new Callback<TicketComments>() {
            @Override
            public void onResponse(Call<TicketComments> call, Response<TicketComments> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    // Same error-body translation as in listTicketByUser: the Message field, or an
                    // empty Throwable when parsing fails.
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(object.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }

            }

            @Override
            public void onFailure(Call<TicketComments> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * The response type is Void, so a success carries no body; callers can rely only on the
     * success status.
     */
    public void updateTicket(TicketUpdate ticketUpdate, final Callback<Void> callback) {
        mService.updateTicket(ticketUpdate).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(object.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
