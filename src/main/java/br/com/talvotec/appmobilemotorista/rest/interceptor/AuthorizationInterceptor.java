/*
 * Adds bearer authentication and device context headers to each outgoing OkHttp 3 request,
 * refreshing the session token first when it is missing or past its expiry. intercept checks
 * needsRefreshToken, then re-checks under a class-wide lock and calls refreshToken. refreshToken
 * posts a refresh_token grant through a separate OkHttp 2 client, parses the reply as a User,
 * updates the PubNub auth key or restarts PubNub, and stores the new token through LoginAPIClient.
 * The token read from Global afterwards drives the Authorization header, which is sent with user
 * agent, device id, device time and an optional Geo-Position built from the last known location.
 * Failures during refresh can reset the whole app through Global.executeAppReset.
 */
package br.com.talvotec.appmobilemotorista.rest.interceptor;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.pubnub.models.Notification;
import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class AuthorizationInterceptor implements Interceptor {
    public static final String AUTH_URL = "https://core.driver-api.example/token";
    private static final String AUTHORIZATION = "Authorization";
    /**
     * Appended to the User-Agent header; supplied by whoever constructs the interceptor.
     */
    private String versionOkhttp;

    public AuthorizationInterceptor(String versionOkhttp) {
        this.versionOkhttp = versionOkhttp;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Double-checked lock: concurrent requests that all see an expired token queue on the
        // class monitor, and only the first refreshes. The rest re-check, find the stored token
        // current and skip a second network call.
        if (needsRefreshToken()) {
            synchronized (AuthorizationInterceptor.class) {
                if (needsRefreshToken()) {
                    try {
                        refreshToken();
                    } catch (RuntimeException ex) {
                        if (ex.getCause() instanceof IOException)
                            throw (IOException) ex.getCause();
                        throw ex;
                    }
                }
            }
        }

        Token token = Global.getInstance().getToken();
        TalvotecLocationManager talvotecLocationManager = TalvotecLocationManager.getInstance(FirebaseApp.getInstance().getApplicationContext());

        // The location is read on every request, so Geo-Position reflects the last fix at send
        // time.
        Location locationAtual = talvotecLocationManager.getLastKnownLocation();
        final GregorianCalendar calendar = new GregorianCalendar();
        String geoPosition = "";

        if (locationAtual != null) {
            String hdn = "", spd = "", altitude = "";
            // Bearing is sent only when strictly positive, so a bearing of 0 is omitted; a NaN
            // bearing is dropped by the text check that follows.
            if (locationAtual.hasBearing() && locationAtual.getBearing() > 0)
                hdn = "hdn=" + locationAtual.getBearing();

            if (hdn.contains("NaN")) hdn = "";

            // Speeds of 0.2 m/s or less are left out.
            if (locationAtual.hasSpeed() && locationAtual.getSpeed() > 0.2F)
                spd = "spd=" + locationAtual.getSpeed();

            if (locationAtual.hasAltitude())
                altitude = ";" + locationAtual.getAltitude();

            // Example: lat -23.5, lon -46.6, altitude 760.0, accuracy 5.0, bearing 90.0, speed 0.1
            // gives "-23.5;-46.6;760.0 epu=5.0 hdn=90.0 ". Omitted parts still leave their
            // separating spaces.
            geoPosition = locationAtual.getLatitude() + ";" + locationAtual.getLongitude() + altitude + " epu=" + locationAtual.getAccuracy() + " " + hdn + " " + spd;

        }
        // Without a non-empty access token, the request goes out unchanged, with none of these
        // headers.
        if (token != null && !token.getAccessToken().isEmpty()) {
            String headerValue = "Bearer " + token.getAccessToken();
            // When the request already carries the same bearer value, it passes through untouched.
            // The device headers are therefore added only when Authorization is being set or
            // replaced.
            if (!headerValue.equals(request.header(AUTHORIZATION))) {
                Request.Builder builder = request.newBuilder()
                        .header(AUTHORIZATION, headerValue)
                        .header("User-Agent", "Acme.Driver.Android/5.0.22 (Android " + Build.VERSION.SDK_INT + "; " + Build.MODEL + "; " + Locale.getDefault() + ") " + versionOkhttp)
                        .header("AppUserAgent", "Android Taxista;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Locale.getDefault().toString() + ";usuarioId;" + Global.getInstance().getCurrentUser().getUserId() + ";deviceId;" + PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
                        .header("X-Device-Id", PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
                        .header("AppVersion", "5.0.22")
                        .header("X-Device-Time", DateUtils.toISO8601UTC(calendar));

                // addHeader rather than header, so a Geo-Position already on the request is kept
                // and a second value is appended.
                if (!geoPosition.isEmpty()) {
                    builder.addHeader("Geo-Position", geoPosition);
                }
                request = builder.build();
            }
        }

        return chain.proceed(request);
    }

    /**
     * Verify if token needs refresh
     *
     * @return if user's token needs to be refreshed
     */
    private boolean needsRefreshToken() {
        // A null token counts as expired, so the first request of a session goes through
        // refreshToken.
        Token token = Global.getInstance().getToken();
        if (token == null)
            return true;

        Date expTime = new Date(token.getExpiresAt());
        // Expiry is inclusive and read as epoch milliseconds. With expiresAt = 1000, a check at
        // 1000 keeps the token and a check at 1001 triggers a refresh.
        return !(System.currentTimeMillis() <= expTime.getTime());
    }

    /**
     * Receives a new token for this session
     */
    private void refreshToken() {
        Token token = Global.getInstance().getToken();
        Timber.i("Refreshing access token");
        TalvotecLocationManager talvotecLocationManager = TalvotecLocationManager.getInstance(FirebaseApp.getInstance().getApplicationContext());

        Location locationAtual = talvotecLocationManager.getLastKnownLocation();
        final GregorianCalendar calendar = new GregorianCalendar();
        String geoPosition = "";

        if (locationAtual != null) {
            // Unlike intercept, this form sends bearing and speed whenever present, including
            // zero, and never includes altitude.
            String hdn = "", spd = "";
            if (locationAtual.hasBearing())
                hdn = "hdn=" + locationAtual.getBearing();

            if (locationAtual.hasSpeed())
                spd = "spd=" + locationAtual.getSpeed();

            geoPosition = locationAtual.getLatitude() + ";" + locationAtual.getLongitude() + " epu=" + locationAtual.getAccuracy() + " " + hdn + " " + spd;

        }

        try {
            // The form fields mirror the request headers, so the token endpoint receives the
            // device id, device time and optional Geo-Position as body parameters.
            FormEncodingBuilder formBuilder = new FormEncodingBuilder()
                    .add("grant_type", "refresh_token")
                    .add("client_id", "YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .add("refresh_token", token.getRefreshToken())
                    .add("versionCode", String.valueOf(BLLUtil.getVersionCode(Global.getInstance())))
                    .add("X-Device-Id", PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
                    .add("deviceId", PreferenceHelper.getUuid(FirebaseApp.getInstance().getApplicationContext()))
                    .add("pushToken", Global.getInstance().getGCMToken())
                    .add("X-Device-Time", DateUtils.toISO8601UTC(calendar));

            if (!geoPosition.isEmpty()) {
                formBuilder.add("Geo-Position", geoPosition);
            }

            RequestBody body = formBuilder.build();

            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(AUTH_URL)
                    .post(body)
                    .build();

            // This is a separate OkHttp 2 client, so the refresh request does not pass through
            // this interceptor.
            OkHttpClient client = new OkHttpClient();

            // Runs synchronously while the class lock is held, so every other request that needs a
            // refresh waits for this reply.
            com.squareup.okhttp.Response response = client.newCall(request).execute();


            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                // An empty 2xx body, or a User lacking an access token or user id, resets the app.
                // The IOException is wrapped by the catch below and is unwrapped again in
                // intercept, so the caller still sees an IOException.
                if (TextUtils.isEmpty(responseBody)) {
                    Global.getInstance().executeAppReset();
                    throw new IOException("The token update request returned OK, but with empty body!");
                }

                User user = new Gson().fromJson(responseBody, User.class);

                if (user == null || TextUtils.isEmpty(user.getAccessToken()) || user.getUserId() == 0) {
                    Global.getInstance().executeAppReset();
                    throw new IOException("The token update request returned OK, but with the body parse failed: body:" + responseBody);
                }

                // With a live PubNub configuration, only the auth key is swapped, taken from the
                // notification JSON embedded in the user reply. Otherwise PubNub is stopped and
                // started again.
                if (Global.getInstance().pubnubService != null && Global.getInstance().pubnubService.getPubNub() != null && Global.getInstance().pubnubService.getPubNub().getConfiguration() != null) {
                    Notification notification;
                    notification = new Gson().fromJson(user.getNotification(), Notification.class);
                    Global.getInstance().pubnubService.getPubNub().getConfiguration().setAuthKey(notification.getAuthKey());
                } else {
                    Global.getInstance().finishPubNub();
                    Global.getInstance().startPubNub();
                }
                // The new token is saved last, so needsRefreshToken keeps returning true until the
                // whole reply has been handled.
                LoginAPIClient.getInstance().saveToken(user);
            } else {
                // A 401 resets the app. Other error codes leave the old token in place, so the
                // next request attempts the refresh again.
                int responseCode = response.code();
                response.body().close();
                if (responseCode == 401) {
                    Global.getInstance().executeAppReset();
                }
            }

        } catch (NullPointerException ex) {
            // A NullPointerException, for example from a missing token, resets the app. Any other
            // exception is rethrown as a RuntimeException wrapping it.
            Global.getInstance().executeAppReset();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }
}
