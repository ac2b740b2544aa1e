/*
 * Reaches a geocoding and route proxy through Retrofit for three things: reverse geocoding of a
 * coordinate, address lookup by postal code, and a route image for a run. During class
 * initialization a single RestAdapter is built with an OkHttp 3 client and a Gson converter that
 * parses the Google Maps Java client model types. Every call then creates a fresh
 * GoogleProxyService from that adapter. Results go to a RestCallback or a ResultCallback.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.DTOConstraints;
import br.com.talvotec.appmobilemotorista.models.TalvotecAddress;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.GeocodingContainerResponse;
import br.com.talvotec.appmobilemotorista.rest.services.GoogleProxyService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.internal.DateTimeAdapter;
import com.google.maps.internal.DistanceAdapter;
import com.google.maps.internal.DurationAdapter;
import com.google.maps.internal.FareAdapter;
import com.google.maps.internal.LatLngAdapter;
import com.google.maps.internal.SafeEnumAdapter;
import com.google.maps.model.AddressComponentType;
import com.google.maps.model.AddressType;
import com.google.maps.model.Distance;
import com.google.maps.model.Duration;
import com.google.maps.model.Fare;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.LocationType;
import com.google.maps.model.TravelMode;
import com.jakewharton.retrofit.Ok3Client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class GoogleProxyAPIClient {
    /**
     * Shared OkHttp client, created lazily in newDefaultHttpClient and reused by every Ok3Client
     * wrapper that method returns.
     */
    private static OkHttpClient sInstanceClient;

    /**
     * Built during class initialization, before sInstance, so getBuilder and newDefaultHttpClient
     * run once, when the class is first used.
     */
    protected static RestAdapter mRestAdapter = getBuilder().build();
    private static final GoogleProxyAPIClient sInstance = new GoogleProxyAPIClient();

    public static GoogleProxyAPIClient getInstance() {
        return sInstance;
    }

    synchronized private static RestAdapter.Builder getBuilder() {
        // The registered adapters let Gson read the Maps model types, and each SafeEnumAdapter
        // maps an enum string it does not recognize to that enum's UNKNOWN instead of failing the
        // parse. LOWER_CASE_WITH_UNDERSCORES maps a field such as formattedAddress to the JSON key
        // formatted_address.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(Distance.class, new DistanceAdapter())
                .registerTypeAdapter(Duration.class, new DurationAdapter())
                .registerTypeAdapter(Fare.class, new FareAdapter())
                .registerTypeAdapter(LatLng.class, new LatLngAdapter())
                .registerTypeAdapter(AddressComponentType.class,
                        new SafeEnumAdapter<>(AddressComponentType.UNKNOWN))
                .registerTypeAdapter(AddressType.class,
                        new SafeEnumAdapter<>(AddressType.UNKNOWN))
                .registerTypeAdapter(TravelMode.class,
                        new SafeEnumAdapter<>(TravelMode.UNKNOWN))
                .registerTypeAdapter(LocationType.class,
                        new SafeEnumAdapter<>(LocationType.UNKNOWN))
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // Unlike GoogleAPIClient, the log level comes from DTOConstraints.LOG_LEVEL, and the
        // converter is the customized Gson above.
        return new RestAdapter.Builder()
                .setClient(newDefaultHttpClient())
                .setConverter(new GsonConverter(gson))
                .setEndpoint("https://proxy.example/")
                .setLogLevel(DTOConstraints.LOG_LEVEL);
    }

    /**
     * Each call wraps the same OkHttpClient in a new Ok3Client, so all wrappers share one client
     * and its connection pool.
     */
    public static Client newDefaultHttpClient() {
        if (sInstanceClient == null) { // Not thread safe
            sInstanceClient = new OkHttpClient();
        }
        return new Ok3Client(sInstanceClient);
    }

    public void getLocationByLatlng(LatLng latLng, final RestCallback<List<GeocodingResult>> callback) {
        // toUrlValue formats the coordinate as "lat,lng" text, and the device locale's language
        // code, such as "pt", is sent as the language argument.
        String latLngStr = latLng.toUrlValue();
        mRestAdapter.create(GoogleProxyService.class)
                .getLocationByLatlng(latLngStr, Locale.getDefault().getLanguage(), new RestCallback<GeocodingContainerResponse>() {
                    @Override
                    public void failure(RestError error) {
                        // Both paths check for a null callback, so callers may fire this request
                        // and ignore the outcome.
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }

                    @Override
                    public void successApi(GeocodingContainerResponse geocodingContainerResponse, Response response) {
                        if (callback != null) {
                            if (geocodingContainerResponse != null) {
                                // A null results list becomes an empty list, so callers can
                                // iterate without a null check.
                                if (geocodingContainerResponse.getResults() == null) {
                                    callback.successApi(new ArrayList<GeocodingResult>(), response);
                                } else {
                                    callback.successApi(geocodingContainerResponse.getResults(), response);
                                }
                            } else {
                                // A missing response body is reported as a failure with code -1
                                // and an empty message, not as an empty success.
                                RestError error = new RestError("");
                                error.setCode(-1);
                                callback.failure(error);
                            }
                        }
                    }
                });
    }

    public void getAddresByZipCode(String zipCode, final ResultCallback<TalvotecAddress> callback) {
        mRestAdapter.create(GoogleProxyService.class).getAddresByCep(zipCode, new Callback<TalvotecAddress>() {
            @Override
            public void success(TalvotecAddress address, Response response) {
                // Unlike the reverse lookup, a null address body is passed on to success as it is.
                if (callback != null) {
                    callback.success(address);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    Utils.forwardError(callback, error);
                }
            }
        });
    }

    /**
     * startDateTimeGMT is passed through unchanged, and the callback receives the image data as a
     * string.
     */
    public void getImageRoute(long runId, String startDateTimeGMT, final ResultCallback<String> callback) {
        mRestAdapter.create(GoogleProxyService.class).getImageRoute(runId, startDateTimeGMT, new Callback<String>() {
            @Override
            public void failure(RetrofitError error) {
                // This method uses callback without a null check on both paths, so callers must
                // pass one.
                Utils.forwardError(callback, error);
            }

            @Override
            public void success(String imagePoints, Response response) {
                if (imagePoints != null) {
                    callback.success(imagePoints);
                } else {
                    // A successful HTTP call that carries no body is reported through
                    // RestUtils.forwardGotSuccessButResponseError, along with the raw response.
                    RestUtils.forwardGotSuccessButResponseError(callback, response);
                }
            }
        });
    }

}
