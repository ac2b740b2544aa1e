/*
 * Builds, at class load, the shared Retrofit RestAdapters that the API client subclasses turn into
 * service interfaces, with one adapter per backend endpoint. Each adapter gets its own
 * OkHttpClient from getOkHttpClient, with the same interceptors and timeouts, plus a GsonConverter
 * over one shared Gson instance. Static fields initialize in the order they are written, so
 * sGsonInstance must stay above the adapter fields that use it.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.net.Uri;

import br.com.talvotec.appmobilemotorista.rest.interceptor.AuthNewInterceptor;
import br.com.talvotec.appmobilemotorista.rest.interceptor.NewHeadersInterceptor;
import br.com.talvotec.appmobilemotorista.utils.CustomDefaultDateTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.internal.Version;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

class BaseMobileAPIClient {

    /**
     * The custom Date adapter handles date fields in both directions.
     * serializeSpecialFloatingPointValues lets NaN and infinities be written instead of making
     * Gson throw.
     */
    private static final Gson sGsonInstance = new GsonBuilder()
            .registerTypeAdapter(Date.class, new CustomDefaultDateTypeAdapter())
            .serializeSpecialFloatingPointValues()
            .create();


    /**
     * Built once when the class initializes and shared by subclasses such as DriverAPIClient. An
     * exception in any builder fails the whole class initialization, so none of the adapters
     * become usable.
     */
    protected static final RestAdapter mRestAdapter = getBuilder().build();

    /**
     * Points at its own endpoint; DriverAPIClient creates a second DriverService from it.
     */
    protected static final RestAdapter mRestTrackingAdapter = getTrackingBuilder().build();

    protected static final RestAdapter mCepAdapter = getCepBuilder().build();

    protected static final RestAdapter mRestTokenAdapter = getTokenBuilder().build();

    protected static final RestAdapter mPingRestAdapter = getPingBuilder().build();

    protected static final RestAdapter mTaximeterRestAdapter = getTaximeterBuilder().build();

    protected static final RestAdapter mTalvotecDriverAdapter = getTalvotecDriverBuilder().build();

    protected static final RestAdapter mMobileLogRest = mobileLogBuilder().build();


    /**
     * Each builder uses the same base URL for its OkHttpClient and its endpoint; the endpoints
     * either come from BuildConfig or are fixed in the builder.
     */
    private synchronized static RestAdapter.Builder getBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient(BuildConfig.URL_WS_MOBILE_JSON, false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint(BuildConfig.URL_WS_MOBILE_JSON);
    }

    private synchronized static RestAdapter.Builder getCepBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient("http://cep.republicavirtual.com.br/", false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint("http://cep.republicavirtual.com.br/");
    }

    private synchronized static RestAdapter.Builder getTalvotecDriverBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient(BuildConfig.URL_TALVOTEC_REGISTER, false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint(BuildConfig.URL_TALVOTEC_REGISTER);
    }

    private synchronized static RestAdapter.Builder getTrackingBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient(BuildConfig.URL_WS_TRACKING_JSON, false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint(BuildConfig.URL_WS_TRACKING_JSON);
    }

    private synchronized static RestAdapter.Builder getTokenBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient(BuildConfig.URL_WS_MOBILE_TOKEN, false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint(BuildConfig.URL_WS_MOBILE_TOKEN);
    }

    private synchronized static RestAdapter.Builder getPingBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient(BuildConfig.URL_WS_PING_JSON, false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint(BuildConfig.URL_WS_PING_JSON);
    }

    private synchronized static RestAdapter.Builder getTaximeterBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient("https://tmeter.driverapp.example/", false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint("https://tmeter.driverapp.example/");
    }

    private synchronized static RestAdapter.Builder mobileLogBuilder() {
        return new RestAdapter.Builder()
                .setClient(new Ok3Client(getOkHttpClient("https://mobile-logs.driverapp.example", false)))
                .setConverter(new GsonConverter(sGsonInstance))
                .setEndpoint("https://mobile-logs.driverapp.example");
    }

    /**
     * Interceptors run in the order they are added: the auth interceptor, given the OkHttp user
     * agent and the auth flag, runs before the headers interceptor. Every builder in this class
     * passes false for auth.
     */
    public synchronized static OkHttpClient getOkHttpClient(String url, boolean auth) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new AuthNewInterceptor(Version.userAgent(), auth))
                .addInterceptor(new NewHeadersInterceptor());
        // Read and connect share one timeout from RestUtils. Being synchronized and static, these
        // methods lock on the class, so client creation runs one at a time.
        builder.readTimeout(RestUtils.TIME_OUT_IN_SECONDS, TimeUnit.SECONDS);
        builder.connectTimeout(RestUtils.TIME_OUT_IN_SECONDS, TimeUnit.SECONDS);
        return builder.build();
    }


    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }


    private static CertificatePinner generatePinning(String baseUrl) {

        String baseURL = Uri.parse(baseUrl).getHost();

        if (baseUrl.equals(BuildConfig.URL_TALVOTEC_REGISTER)) {

            return new CertificatePinner.Builder()
                    .add(baseURL, "sha256/iffZuf/bZca57wg8fqTlRJO34SPBsXmjsd+PlcK5eak")
                    .add(baseURL, "sha256/zoLlMGPKAgzOE/2ZozjT0ZllaYc3HdUWlR+OMMgR1Uw=")
                    .build();
        }

        return new CertificatePinner.Builder()
                .add(baseURL, "sha256/d5dnW8jB3yOrMOvYwXGJi5ons7iwi6UkhOc7CWL/goo=")
                .build();
    }
}
