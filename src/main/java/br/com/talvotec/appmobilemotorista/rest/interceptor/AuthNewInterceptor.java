/*
 * Adds the stored access token to each outgoing OkHttp request and renews it with the
 * refresh-token grant when it has expired or the server answers 401. intercept first calls
 * adjustHeaderToken, which refreshes an expired token before setting headers; a 401 on a request
 * not sent to the auth URL then triggers one refresh and one retry. refreshToken sends its request
 * through a separate OkHttpClient, so this interceptor never sees it, saves the new token, updates
 * the PubNub auth key, and calls adjustHeaderToken again to put the new token on the original
 * request. When the session cannot be recovered, Global's app reset is run.
 */
package br.com.talvotec.appmobilemotorista.rest.interceptor;

import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.os.Build;
import android.text.TextUtils;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.pubnub.models.Notification;
import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class AuthNewInterceptor implements Interceptor {

    private final String versionOkhttp;
    private static final String AUTHORIZATION = "Authorization";
    private static final String AUTH_URL = "https://auth.example/token";
    /**
     * Chooses whether the JWT access token or the plain access token goes into the Authorization
     * header.
     */
    private final boolean isTokenJwt;

    public AuthNewInterceptor(String version, boolean isTokenJwt) {
        this.versionOkhttp = version;
        this.isTokenJwt = isTokenJwt;
    }

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        Token token = Global.getInstance().getToken();
        Request newRequest = adjustHeaderToken(request, token, versionOkhttp, isTokenJwt);
        // adjustHeaderToken gives null only when a needed refresh failed with a status other than
        // 401.
        if (newRequest == null) {
            throw new IOException("The token update request failed");
        }

        response = chain.proceed(newRequest);
        String url = newRequest.url().toString();
        // The exact comparison with AUTH_URL keeps a 401 from the token endpoint from starting a
        // second refresh.
        if (!url.equals(AUTH_URL) && token != null && response.code() == 401) {
            // A 401 from the refresh call itself resets the app and returns the request unchanged,
            // so that request is sent once more before its response is returned.
            newRequest = refreshToken(newRequest, token, versionOkhttp, isTokenJwt);
            Timber.d("HTTP_UNAUTHORIZED 401");
            if (newRequest != null) {
                response.close();
                response = chain.proceed(newRequest);
            } else {
                Global.getInstance().executeAppReset();
            }
        } else if (token == null && response.code() == 401 && !url.equals(AUTH_URL)) {
            Global.getInstance().executeAppReset();
        }

        return response;
    }

    /**
     * A null token counts as valid, so it goes down the header branch, gets an empty token string,
     * and the request is returned unchanged.
     */
    private static synchronized Request adjustHeaderToken(Request request, Token token, String versionOkhttp, boolean isTokenJwt) throws IOException {
        Request newRequest = null;
        if (!isValidToken(token)) {
            Timber.d("HTTP_UNAUTHORIZED EXPIROU");
            return refreshToken(request, token, versionOkhttp, isTokenJwt);
        } else {
            String tokenAsString = setTokenString(token, isTokenJwt);
            if (!tokenAsString.isEmpty()) {
                Request.Builder builder = request.newBuilder();
                // The headers are only rewritten when the request does not already carry this
                // exact token string.
                if (!tokenAsString.equals(request.header(AUTHORIZATION))) {
                    builder.header(AUTHORIZATION, tokenAsString)
                        .header("AppUserAgent", "Android Taxista;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Locale.getDefault().toString().replace("_", "-") + ";usuarioId;" + Global.getInstance().getCurrentUser().getUserId() +
                                ";deviceId;" + PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
                        .header("AppVersion", BuildConfig.VERSION_NAME);
                }
                newRequest = builder.build();
            }
        }
        return newRequest != null ? newRequest : request;
    }

    /**
     * Builds "type token". For example, type "Bearer" and JWT "abc" give "Bearer abc". Any null or
     * empty part gives "", which callers take as no token.
     */
    private static String setTokenString(Token token, boolean isTokenJwt) {
        if (isTokenJwt) {
            if (token != null && token.getAccessTokenJwt() != null && token.getTokenType() != null && !token.getAccessTokenJwt().isEmpty() &&
                !token.getTokenType().isEmpty()) {
                return token.getTokenType() + " " + token.getAccessTokenJwt();
            }
        } else {
            if (token != null && token.getAccessToken() != null && token.getTokenType() != null && !token.getAccessToken().isEmpty() &&
                !token.getTokenType().isEmpty()) {
                return token.getTokenType() + " " + token.getAccessToken();
            }

        }
        return "";
    }

    private static boolean isValidToken(Token token) {
        if (token == null) return true;
        // expiresAt is epoch milliseconds. With expiresAt 1000, the token is still valid at 999
        // and expired at 1000.
        Date expiresAt = new Date(token.getExpiresAt().longValue());
        long now = System.currentTimeMillis();
        return now < expiresAt.getTime();
    }

    /**
     * token must not be null here, since its refresh token is read at once. Both callers keep
     * this: intercept checks for null first, and isValidToken only fails for a token that is not
     * null.
     */
    private static synchronized Request refreshToken(Request request, Token token, String versionOkhttp, boolean isTokenJwt) throws IOException {
        final FormBody formBody = new FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("client_id", "YOUR_CLIENT_ID")
            .add("client_secret", "YOUR_CLIENT_SECRET")
            .add("refresh_token", token.getRefreshToken())
            .add("versionCode", String.valueOf(BLLUtil.getVersionCode(Global.getInstance())))
            .add("deviceId", PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
            .add("pushToken", PreferenceHelper.getPushToken(FirebaseApp.getInstance().getApplicationContext()))
            .build();

        final Request mRequest = new Request.Builder()
            .url(AUTH_URL)
            .header("AppUserAgent", "Android Taxista;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Locale.getDefault().toString().replace("_", "-") + ";usuarioId;" + Global.getInstance().getCurrentUser().getUserId() +
                    ";deviceId;" + PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
            .header("AppVersion", BuildConfig.VERSION_NAME)
            .post(formBody)
            .build();

        // A new client without this interceptor sends the refresh request, so the request cannot
        // reach intercept again and wait on its lock.
        okhttp3.OkHttpClient mOkHttpClient = new OkHttpClient();

        okhttp3.Response response = mOkHttpClient.newCall(mRequest).execute();
        if (response.isSuccessful()) {
            String body = response.body().string();
            if (TextUtils.isEmpty(body)) {
                // Both malformed success cases clear the session before throwing, so the caller's
                // call fails with an IOException.
                Global.getInstance().executeAppReset();
                throw new IOException("The token update request returned OK, but with empty body!");
            }
            User newUser = new Gson().fromJson(body, User.class);
            if (newUser == null || TextUtils.isEmpty(newUser.getAccessToken()) || newUser.getUserId() == 0) {
                Global.getInstance().executeAppReset();
                throw new IOException("The token update request returned OK, but with the body parse failed: body:" + body);
            }
            token = LoginAPIClient.getInstance().saveToken(newUser);
            // Applies the new token to the original request. This recurses back here only if the
            // saved token has already expired again.
            request = adjustHeaderToken(request, token, versionOkhttp, isTokenJwt);
            Timber.d("REFRESH TOKEN SUCCESS");

            // A live PubNub configuration only gets the new auth key from the user's notification
            // JSON. Otherwise PubNub is stopped and started again.
            if (Global.getInstance().pubnubService != null && Global.getInstance().pubnubService.getPubNub() != null && Global.getInstance().pubnubService.getPubNub().getConfiguration() != null) {
                Notification notification = new Gson().fromJson(newUser.getNotification(), Notification.class);
                String uuid = notification.getAuthKey();
                Global.getInstance().pubnubService.getPubNub().getConfiguration().setAuthKey(uuid);
            } else {
                Global.getInstance().finishPubNub();
                Global.getInstance().startPubNub();
            }

        } else {
            // The status code can still be read after the body is closed.
            response.close();
            if (response.code() == 401) {
                Timber.d("REFRESH TOKEN HTTP_UNAUTHORIZED");
                Global.getInstance().executeAppReset();
            } else {
                Timber.w("REFRESH TOKEN FAIL %s", response.message());
                // null tells intercept to reset the app, or makes adjustHeaderToken's caller
                // throw.
                return null;
            }
        }
        return request;
    }
}
