/*
 * Sends a TalvotecLogResponse to the remote log service through one shared instance, built on the
 * log REST adapter inherited from BaseMobileAPIClient, and passes Retrofit's result on to an
 * optional RestCallback.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.TalvotecLogResponse;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.services.TalvotecLogService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalvotecLogAPIClient extends BaseMobileAPIClient {
    /**
     * Instance fields run inside the private constructor, so the service exists by the time
     * sInstance is assigned and getInstance can return it.
     */
    private final TalvotecLogService mService = mMobileLogRest.create(TalvotecLogService.class);
    private static final TalvotecLogAPIClient sInstance = new TalvotecLogAPIClient();

    public static TalvotecLogAPIClient getInstance() {
        return sInstance;
    }

    private TalvotecLogAPIClient() {
    }

    /**
     * The callback may be null, in which case the call is still sent and its result is dropped.
     */
    public void log(TalvotecLogResponse mTalvotecLogResponse, final RestCallback<String> callback) {
        mService.log(mTalvotecLogResponse, new Callback<String>() {
            @Override
            public void success(String o, Response response) {
                if (callback != null) {
                    callback.successApi(o, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    // This goes to the RestCallback overload that takes a RetrofitError, which
                    // turns the error into a RestError before the subclass sees it.
                    callback.failure(error);
                }
            }
        });
    }
}
