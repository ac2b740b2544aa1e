/*
 * Uses Retrofit 2 and passes the full target of each request through @Url, so every call goes to a
 * caller-chosen channel address instead of a fixed path. Each method returns a Call that does
 * nothing until the caller executes or enqueues it. Most calls yield a raw ResponseBody, which
 * must be closed after use, while getValuePubNub converts its response to TaximeterValue.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.TaximeterValue;
import br.com.talvotec.appmobilemotorista.models.TrackingPosition;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RunPubNubService {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> startRunPubNub(@Url String channelName, @Field("Latitude") double latitude, @Field("Longitude") double longitude);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> refuseRunPubNub(@Url String channelName, @Field("Latitude") double latitude, @Field("Longitude") double longitude);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> cancelRunPubNub(@Url String channelName, @Field("Latitude") double latitude, @Field("Longitude") double longitude);

    @GET
    Call<TaximeterValue> getValuePubNub(@Url String channelName);

    @POST
    Call<ResponseBody> paymentPubNub(@Url String channelName, @Body PaymentRequest paymentInfo);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> paymentPersonalPubNub(@Url String channelName, @FieldMap HashMap<String, String> paymentPersonalInfo);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> newPayment(@Url String channelName, @FieldMap HashMap<String, String> paymentInfo);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> acceptRunPubNub(@Url String channelName, @FieldMap HashMap<String, String> paymentInfo);

    @POST
    Call<ResponseBody> trackingPubNub(@Url String channelName, @Body List<TrackingPosition> trackingInfoList);

}
