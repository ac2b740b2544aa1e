/*
 * Uploads stored tracking positions from a background IntentService. For each call id in the map
 * from TrackingUtils, it sends that call's positions through TrackingAPIClient's blocking send,
 * retrying under a bounded exponential backoff. On success the sent positions are deleted. After
 * the final failed attempt, the error response body is logged as an event when one exists, and a
 * crash report wraps the last exception. Each call id is handled on its own, so a failure for one
 * call does not stop uploads for the next.
 */
package br.com.talvotec.appmobilemotorista.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.talvotec.appmobilemotorista.models.TrackingPosition;
import br.com.talvotec.appmobilemotorista.rest.TrackingAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.retry.BoundedExponentialBackoff;
import br.com.talvotec.appmobilemotorista.util.TalvotecTrackerUtils;
import br.com.talvotec.appmobilemotorista.utils.TrackingUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackingService extends IntentService {

    public TrackingService() {
        super(TrackingService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Map<Long, List<TrackingPosition>> positionMap = TrackingUtils.getInstance().getPoints();
        for (long callId : positionMap.keySet()) {

            // A fresh backoff for each call id, so retries spent on one call do not count against
            // another. begin() is called before the first attempt.
            BoundedExponentialBackoff retry = new BoundedExponentialBackoff(3000L, 15000L, 5);
            retry.begin();

            List<TrackingPosition> pointList = positionMap.get(callId);
            boolean success = false;
            Response sendResponse = null;
            Exception sendException = null;

            // The do-while always makes one attempt before asking allowRetry whether another may
            // follow.
            do {
                try {
                    Log.i("ChamaouTracking","Service/TrackingService");
                    sendResponse = TrackingAPIClient.getInstance().send(callId, pointList);

                    success = true;
                } catch (Exception e) {
                    sendException = e;
                    // Only a RetrofitError carries an HTTP response to log; any other exception
                    // leaves it null. Each failed attempt overwrites both values, so only the last
                    // failure gets reported.
                    sendResponse = e instanceof RetrofitError ? ((RetrofitError) e).getResponse() : null;
                }
            } while (!success && retry.allowRetry());

            if (success) {
                // Positions are deleted only after a confirmed upload, so a failed call keeps them
                // stored for a later run.
                TrackingUtils.delete(pointList);
            } else {
                if (sendResponse != null) {
                    TalvotecTrackerUtils.getsInstance()
                            .logEvent(this, sendResponse != null ?
                                    RestCallback.readBody(sendResponse.getBody()).toString() :
                                    "response is null");
                }
                TalvotecTrackerUtils.getsInstance()
                        .sendCrash(new IOException("Failed to upload positions after" +
                                " BoundedExponentialBackoff", sendException));
            }
        }

    }
}
