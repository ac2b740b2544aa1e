/*
 * Fetches the driver's message list and sends a chosen message for a run through a Retrofit
 * MessageService built on the inherited main adapter. Both methods pass the service's RestCallback
 * outcome unchanged to the caller's callback, and a null callback simply drops the result. A
 * second proxy, built on the inherited tracking adapter, is created along with the single
 * instance.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.DTOMsg;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.MessageRequest;
import br.com.talvotec.appmobilemotorista.rest.services.DriverService;
import br.com.talvotec.appmobilemotorista.rest.services.MessageService;

import java.util.List;

import retrofit.client.Response;

public class MessageAPIClient extends BaseMobileAPIClient {

    private static final MessageAPIClient sInstance = new MessageAPIClient();
    private final MessageService mService = mRestAdapter.create(MessageService.class);
    private final DriverService mTrackingService = mRestTrackingAdapter.create(DriverService.class);

    public static MessageAPIClient getInstance() {
        return sInstance;
    }

    private MessageAPIClient() {
        super();
    }

    public void getMessages(final RestCallback<List<DTOMsg>> callback) {
        // Results, including a null list, go straight through without conversion or filtering.
        mService.getMessages(new RestCallback<List<DTOMsg>>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(List<DTOMsg> dtoMsgs, Response response) {
                if (callback != null) {
                    callback.successApi(dtoMsgs, response);
                }
            }
        });
    }

    public void sendMessage(long runId, long messageId, final RestCallback<Void> callback) {
        MessageRequest messageRequest = new MessageRequest();
        messageRequest.setRunId(runId);
        messageRequest.setMessageId(messageId);
        // runId and messageId are passed to the service as separate arguments, with a new empty
        // Object as the request body.
        mService.sendMessage(new Object(), runId, messageId, new RestCallback<Void>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                // Void success carries no data, so callers learn only that the server accepted the
                // message.
                if (callback != null) {
                    callback.successApi(aVoid, response);
                }
            }
        });
    }

}
