/*
 * Requests driving directions between two map points from the Google Maps web endpoint through a
 * Retrofit GoogleService proxy, and relays the outcome to a RestCallback. A static adapter with
 * full request logging is built once, and the single instance creates its proxy from it.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DirectionResults;
import br.com.talvotec.appmobilemotorista.rest.services.GoogleService;

import com.google.android.gms.maps.model.LatLng;

import retrofit.RestAdapter;
import retrofit.client.Response;

public class GoogleAPIClient {
    protected static final String END_POINT = "https://maps.googleapis.com/";
    /**
     * Must stay above sInstance: static fields initialize top to bottom, and sInstance's
     * constructor runs the mService initializer that reads this adapter, which would otherwise
     * still be null.
     */
    protected static RestAdapter mRestAdapter = getBuilder().build();
    private static final GoogleAPIClient sInstance = new GoogleAPIClient();
    private final GoogleService mService = mRestAdapter.create(GoogleService.class);

    public static GoogleAPIClient getInstance() {
        return sInstance;
    }

    private GoogleAPIClient() {

    }

    /**
     * Log level FULL writes the headers and bodies of every request and response to the Retrofit
     * log.
     */
    synchronized private static RestAdapter.Builder getBuilder() {
        return new RestAdapter.Builder()
                .setEndpoint(END_POINT)
                .setLogLevel(RestAdapter.LogLevel.FULL);
    }

    public void getDirections(final LatLng initialPoint, final LatLng finalPoint, final RestCallback<DirectionResults> callback) {
        // Points are sent as "lat,lng" text using Java's default double formatting, so (-23.5,
        // -46.6) becomes "-23.5,-46.6".
        String initialStr = initialPoint.latitude + "," + initialPoint.longitude;
        // A null finalPoint sends a null destination to the service instead of failing here;
        // initialPoint gets no such check and must be non-null.
        String finalStr = finalPoint != null ? finalPoint.latitude + "," + finalPoint.longitude : null;
        mService.getDirections(initialStr, finalStr, new RestCallback<DirectionResults>() {
            @Override
            public void failure(RestError error) {
                // A null callback is allowed; the result is then simply discarded.
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(DirectionResults directionResults, Response response) {
                if (callback != null) {
                    callback.successApi(directionResults, response);
                }
            }
        });
    }
}
