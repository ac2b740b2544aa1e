/*
 * Sends a driver's tracking positions for one call to the tracking REST service, through one
 * shared instance. Each send wraps the call id and its position list in a TrackingRequest. send
 * blocks and returns the raw response, while sendAsync hands the outcome to a callback the caller
 * may leave null. The service proxy is created once, from the inherited mRestTrackingAdapter, when
 * the instance is built.
 */
package br.com.talvotec.appmobilemotorista.rest;

import android.util.Log;

import br.com.talvotec.appmobilemotorista.models.TrackingPosition;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.TrackingRequest;
import br.com.talvotec.appmobilemotorista.rest.services.TrackingService;

import java.util.List;

import retrofit.client.Response;

public class TrackingAPIClient extends BaseMobileAPIClient {

    private final TrackingService mService;
    /**
     * Built eagerly when the class loads, so every getInstance call returns this same object and
     * its single service proxy.
     */
    private static final TrackingAPIClient sInstance = new TrackingAPIClient();

    public static TrackingAPIClient getInstance() {
        return sInstance;
    }

    private TrackingAPIClient() {
        //construtor privado utilizado para padrão SINGLETON
        mService = mRestTrackingAdapter.create(TrackingService.class);
    }

    /**
     * Runs on the calling thread and lets failures from the service call reach the caller.
     * TrackingService relies on this to catch them and retry.
     */
    public Response send(long callId, List<TrackingPosition> positionList) {
        Log.i("TrackingPositions", "TrackingAPIClient1");
        TrackingRequest request = new TrackingRequest();
        request.setCallId(callId);
        request.setPositions(positionList);
        return mService.sendTracking(request);
    }

    public void sendAsync(long callId, List<TrackingPosition> positionList, final RestCallback<Void> callback) {
        Log.i("TrackingPositions", "TrackingAPIClient2");
        TrackingRequest request = new TrackingRequest();
        request.setCallId(callId);
        request.setPositions(positionList);

        // This wrapper lets callback be null: each outcome is forwarded only when a callback was
        // given, and is otherwise dropped.
        mService.sendTrackingAsync(request, new RestCallback<Void>() {
            @Override
            public void failure(RestError restError) {
                if (callback != null) {
                    callback.failure(restError);
                }
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                if (callback != null) {
                    callback.successApi(aVoid, response);
                }
            }
        });
    }
}
