/*
 * Covers one run's lifecycle, addressed by the run id in the path: fetching, accepting, ignoring
 * or refusing, arrival, start, finish, cancellation and payment. It also creates a manual run and
 * reads the session state. Each call is asynchronous and reports through its callback, and
 * form-encoded calls with nothing to send carry a dummy field because Retrofit requires at least
 * one @Field.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.pubnub.models.DriverSessionState;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.LatLongRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.NewRunRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AcceptResponse;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RunService {

    @POST("/pagamento/v2")
    void payRun(@Body PaymentRequest paymentRequest, RestCallback<Void> VoidCallback);

    @GET("/Chamada/{runId}")
    void getRun(@Path("runId") long run, RestCallback<DTORun> restCallback);

    /**
     * Each map entry is posted as one form field, with the run id filling the path. The answer is
     * parsed into AcceptResponse.
     */
    @FormUrlEncoded
    @POST("/chamada/{runId}/aceitar")
    void acceptRun(@Path("runId") long id, @FieldMap HashMap<String, String> obj,
                   RestCallback<AcceptResponse> restCallback);

    /**
     * ignoreRun and refuseRun both send the position as a JSON body and differ only in path. The
     * body comes first in the argument list, but Retrofit matches by annotation, not by position.
     */
    @POST("/chamada/{runId}/ignorar")
    void ignoreRun(@Body LatLongRequest latLong, @Path("runId") long id, Callback<Void> voidCallback);

    @POST("/chamada/{runId}/nao-aceitar")
    void refuseRun(@Body LatLongRequest latLong, @Path("runId") long id, Callback<Void> voidCallback);

    /**
     * The motive id and the coordinates are form fields, while the run id fills the path.
     */
    @FormUrlEncoded
    @POST("/chamada/{runId}/cancelar")
    void cancelRun(@Path("runId") long id, @Field("MotivoId") long motiveId,
                   @Field("Latitude") double latitude, @Field("Longitude") double longitude,
                   RestCallback<Void> voidCallback);

    @FormUrlEncoded
    @POST("/chamada/{ChamadaId}/taxi-chegou")
    void arrivedTaxi(@Path("ChamadaId") long ChamadaId, @Field("dummy") Object object,
                     RestCallback<Void> voidCallback);

    @POST("/pagamento/automatico")
    void automaticPayment(@Body PaymentRequest paymentRequest, RestCallback<Void> voidCallback);

    @FormUrlEncoded
    @POST("/chamada/{runId}/iniciar")
    void startRun(@Path("runId") long id, @Field("dummy") Object obj,
                  RestCallback<Void> restCallback);

    @FormUrlEncoded
    @POST("/chamada/{runId}/finalizar")
    void finishRun(@Path("runId") long id, @FieldMap HashMap<String, String> obj,
                   RestCallback<Void> restCallback);

    @POST("/ChamadaManual")
    void startNewRun(@Body NewRunRequest newRunRequest, RestCallback<DTORun> restCallback);

    @GET("/session/info")
    void driverSession(@Query("reason") String reason, RestCallback<DriverSessionState> stateRestCallback);

}
