/*
 * Builds the Retrofit 2 client for one fixed service. It uses a Gson instance that maps only
 * fields marked @Expose and formats dates as yyyy-MM-dd'T'HH:mm:ss followed by a literal Z. Its
 * OkHttp client adds auth and app headers, runs NewHeadersInterceptor and AuthNewInterceptor, logs
 * bodies, pins the host certificate and uses RestUtils' 40-second timeouts. retrofitBuilder copies
 * the token from Global into the shared tokenString field, and the header interceptor reads that
 * field on every request. retrofitBuilder must therefore run before any request is made by a
 * client from getOkHttpClient.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.net.Uri;
import android.os.Build;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.rest.interceptor.AuthNewInterceptor;
import br.com.talvotec.appmobilemotorista.rest.interceptor.NewHeadersInterceptor;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Version;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    /**
     * Written by retrofitBuilder and read by every request from the clients built here. A later
     * call to retrofitBuilder therefore changes the header that clients built earlier also send.
     */
    String tokenString = null;
    private static final RetrofitBuilder instance = new RetrofitBuilder();

    public static RetrofitBuilder getInstance() {
        return instance;
    }

    public Retrofit retrofitBuilder() {
        Token token = Global.getInstance().getToken();
        // For example, token type "Bearer" and access token "abc" give "Bearer abc". getToken must
        // not return null, or this line throws.
        tokenString = token.getTokenType() + " " + token.getAccessToken();

        // Fields without @Expose are skipped both when writing and when reading, so a new model
        // field needs the annotation to be sent or read.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .create();

        return new Retrofit.Builder()
                .baseUrl("https://helpdesk-api.example/")
                .client(getOkHttpClient("https://helpdesk-api.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * url is used only to choose the host for certificate pinning.
     */
    public OkHttpClient getOkHttpClient(String url) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep the access token out of the logs
        logging.redactHeader("Authorization");

        AuthNewInterceptor authNewInterceptor = new AuthNewInterceptor(Version.userAgent(), false);

        // Application interceptors run in the order they are added, so logging sees the headers
        // added before it. authNewInterceptor is one too, because after a refresh it proceeds a
        // second time, which OkHttp refuses to a network interceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {

                        // .header replaces any value already set instead of adding a second one.
                        // AppUserAgent joins the OS release, model, locale, user id and device id
                        // with semicolons, for example "Android
                        // Taxista;<release>;<model>;pt_BR;usuarioId;42;deviceId;<uuid>". A request
                        // made with no current user throws here.
                        Request newRequest = chain.request().newBuilder()
                                .header("Authorization", tokenString)
                                .header("AppUserAgent", "Android Taxista;" + Build.VERSION.RELEASE
                                        + ";" + Build.MODEL + ";"
                                        + Locale.getDefault().toString() + ";"
                                        + "usuarioId;" + Global.getInstance().getCurrentUser().getUserId() + ";"
                                        + "deviceId;" + PreferenceHelper.getUuid(Global.getInstance()))
                                .header("AppVersion", BuildConfig.VERSION_NAME) // Controla a versão por qual o app está passando
                                .build();

                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(new NewHeadersInterceptor())
                .addInterceptor(authNewInterceptor)
                .addInterceptor(logging)
                .certificatePinner(generatePinning(url));

        OkHttpClient okHttpClient = builder
                .readTimeout(RestUtils.TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(RestUtils.TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();

        return okHttpClient;
    }

    /**
     * Pins the host parsed from url to one SHA-256 public key hash, so connections to that host
     * fail unless the certificate chain contains that key. Other hosts are not pinned.
     */
    private static CertificatePinner generatePinning(String url) {
        Uri uri = Uri.parse(url);
        return new CertificatePinner.Builder()
                .add(uri.getHost(), "sha256/d5dnW8jB3yOrMOvYwXGJi5ons7iwi6UkhOc7CWL/goo=")
                .build();
    }
}
