/*
 * Posts a TrackingRequest to /Tracking in two Retrofit 1 styles: sendTracking blocks its calling
 * thread and returns the raw Response, while sendTrackingAsync returns at once and reports through
 * a RestCallback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.TrackingRequest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface TrackingService {

    @POST("/Tracking")
    Response sendTracking(@Body TrackingRequest tracking);

    @POST("/Tracking")
    void sendTrackingAsync(@Body TrackingRequest tracking, RestCallback<Void> cb);

}
