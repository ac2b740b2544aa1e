/*
 * Forwards driver-side run calls (taximeter value, tracking, payments and the start, accept,
 * cancel and refuse actions) to RunPubNubService through Retrofit 2 and reports each outcome to
 * the caller's own Callback. Every method enqueues its Call asynchronously and wraps the caller's
 * callback in one fixed way: a 2xx response goes to onResponse unchanged, an HTTP error is turned
 * into onFailure with a message taken from the JSON error body, and a transport error is passed on
 * as is. All methods share one eagerly created instance and one service proxy.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.TaximeterValue;
import br.com.talvotec.appmobilemotorista.models.TrackingPosition;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.rest.services.RunPubNubService;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RunPubNubAPIClient {

    /**
     * Built when the class loads, so RetrofitBuilder must already be usable at that moment; every
     * caller shares this instance and its service proxy.
     */
    private final static RunPubNubAPIClient sInstance = new RunPubNubAPIClient();
    private final RunPubNubService mService;

    public static RunPubNubAPIClient getInstance() {
        return sInstance;
    }

    private RunPubNubAPIClient() {
        // The proxy is built once from the shared Retrofit instance and reused by every method
        // below, so base URL and converter settings come from RetrofitBuilder, not from this
        // class.
        mService = RetrofitBuilder.getInstance().retrofitBuilder().create(RunPubNubService.class);
    }

    /**
     * Fetches the taximeter value for drivingId; the caller gets the parsed TaximeterValue on
     * success and exactly one onFailure otherwise. callback is called without a null check, so it
     * must be non-null.
     */
    public void getValuePubNub(final String drivingId, final Callback<TaximeterValue> callback){

        Call<TaximeterValue> call = mService.getValuePubNub(drivingId);
        call.enqueue(new Callback<TaximeterValue>() {
            @Override
            public void onResponse(Call<TaximeterValue> call, Response<TaximeterValue> response) {
                // isSuccessful is true only for HTTP 200 to 299; a 4xx or 5xx still arrives in
                // onResponse, so it is rerouted to the caller's onFailure here.
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        // The error body is read as JSON and its Message field becomes the failure
                        // text: for a body of {"Message":"Run not found"}, the caller's onFailure
                        // gets a Throwable whose getMessage() returns "Run not found".
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        // A null errorBody, a body that is not JSON, or a missing Message key all
                        // end here, so the caller still gets one onFailure, with a null message.
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<TaximeterValue> call, Throwable t) {

                // Network errors and timeouts reach the caller with the original Throwable, so its
                // type and cause are kept.
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the tracking positions for drivingId. On success the raw ResponseBody goes to the
     * caller, who then owns it; an OkHttp ResponseBody should be closed after use.
     */
    public void trackingPubNub(final String drivingId, List<TrackingPosition> tracking, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.trackingPubNub(drivingId, tracking);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        // The mapping is the same as in getValuePubNub: the JSON Message field
                        // becomes the failure text, and any parse problem gives a Throwable with
                        // no message.
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Posts a typed PaymentRequest for drivingId, with the same success and error routing as the
     * methods above.
     */
    public void paymentPubNub(final String drivingId, PaymentRequest paymentRequest, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.paymentPubNub(drivingId, paymentRequest);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Follows paymentPubNub, but the payload is a plain string map handed to the service unchanged
     * rather than a typed request.
     */
    public void paymentPersonalPubNub(final String drivingId, HashMap<String, String> params, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.paymentPersonalPubNub(drivingId, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends params for drivingId through the service's newPayment call. The raw body is returned
     * on success and errors are mapped from their JSON Message field.
     */
    public void newPayment(final String drivingId, HashMap<String, String> params, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.newPayment(drivingId, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * From here on the methods are keyed by triggerId instead of drivingId. Start, cancel and
     * refuse also send the driver's latitude and longitude as doubles, while accept sends a string
     * map.
     */
    public void startRunPubNub(final String triggerId, double lat, double lon, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.startRunPubNub(triggerId, lat, lon);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Accepts the run for triggerId, passing params to the service as given; outcomes are routed
     * as in the other methods.
     */
    public void acceptRunPubNub(final String triggerId, HashMap<String, String> params, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.acceptRunPubNub(triggerId, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Cancels the run for triggerId and reports the position given by lat and lon; the error text
     * again comes from the JSON Message field.
     */
    public void cancelRunPubNub(final String triggerId, double lat, double lon, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.cancelRunPubNub(triggerId, lat, lon);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Has the same shape as cancelRunPubNub; only the service method called is different.
     */
    public void refuseRunPubNub(final String triggerId, double lat, double lon, final Callback<ResponseBody> callback){

        Call<ResponseBody> call = mService.refuseRunPubNub(triggerId, lat, lon);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    callback.onResponse(call, response);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        callback.onFailure(call, new Throwable(jsonObject.getString("Message")));
                    } catch (Exception e) {
                        callback.onFailure(call, new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                callback.onFailure(call, t);
            }
        });
    }
}
