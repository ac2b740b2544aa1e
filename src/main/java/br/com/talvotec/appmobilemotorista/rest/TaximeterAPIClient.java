/*
 * Requests taximeter values through TaximeterService and relays the RestCallback outcome to the
 * caller. The service is built on mTaximeterRestAdapter, a different adapter from the mRestAdapter
 * that the other clients use. A null caller callback is allowed; the result is then dropped.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.TaximeterValues;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.services.TaximeterService;

import retrofit.client.Response;

public class TaximeterAPIClient extends BaseMobileAPIClient {

    private final static TaximeterAPIClient sInstance = new TaximeterAPIClient();
    private final TaximeterService mService;

    public static TaximeterAPIClient getInstance() {

        return sInstance;
    }

    private TaximeterAPIClient() {

        super();
        // This uses mTaximeterRestAdapter, so its settings, not those of mRestAdapter, apply to
        // these calls.
        mService = mTaximeterRestAdapter.create(TaximeterService.class);
    }

    public void taximeter(RestParams restParams, final RestCallback<TaximeterValues> callback){

        // restParams.getParams() is read once, when the request is made.
        mService.taximeter(restParams.getParams(), new RestCallback<TaximeterValues>(){

            @Override
            public void failure(RestError restError) {

                // A null callback is allowed: the result is then dropped without an error.
                if (callback != null){
                    callback.failure(restError);
                }
            }

            @Override
            public void successApi(TaximeterValues taximeterValues, Response response) {

                if (callback != null){
                    callback.successApi(taximeterValues, response);
                }
            }
        });
    }
}
