/*
 * Signs the driver in and out. Both token calls post form fields to /token and return a User,
 * differing in whether username and password or a refresh token are sent. Logout posts a single
 * dummy field because Retrofit needs at least one @Field in a form-encoded request.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoginService {

    @FormUrlEncoded
    @POST("/token")
    void loginByToken(@Field("grant_type") String grantType,
                 @Field("client_id") String clientId,
                 @Field("client_secret") String clientSecret,
                 @Field("username") String userName,
                 @Field("password") String password,
                 @Field("deviceId") String deviceId,
                 @Field("versionCode") String versionCode,
                 @Field("pushToken") String pushToken,
                 RestCallback<User> restCall);

    @FormUrlEncoded
    @POST("/Logoff")
    void logout(@Field("dummy") Object obj, RestCallback<Void> logoutCall);

    /**
     * Sends the same client, device, version and push fields as loginByToken, with refresh_token
     * in place of username and password, so both paths yield the same User type.
     */
    @FormUrlEncoded
    @POST("/token")
    void refreshToken(@Field("grant_type") String grantType,
                      @Field("client_id") String clientId,
                      @Field("client_secret") String clientSecret,
                      @Field("refresh_token") String refreshToken,
                      @Field("deviceId") String deviceId,
                      @Field("versionCode") String versionCode,
                      @Field("pushToken") String pushToken,
                      RestCallback<User> restCall);
}
