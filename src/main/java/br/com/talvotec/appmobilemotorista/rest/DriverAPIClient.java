/*
 * Exposes the driver-side REST calls through one eagerly created singleton over the DriverService
 * interface built from the shared main adapter. Most methods wrap the Retrofit callback so that a
 * null app callback is simply skipped. ResultCallback methods pass errors through
 * Utils.forwardError, while RestCallback methods relay failure and successApi unchanged.
 * getMetadata also caches the response in Global, where PubNubService reads it for the ping
 * interval. The last three methods hand the caller's callback straight to the service without that
 * null check.
 */
package br.com.talvotec.appmobilemotorista.rest;

import android.os.Build;

import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.DTODeposit;
import br.com.talvotec.appmobilemotorista.models.DTODocsDriver;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;
import br.com.talvotec.appmobilemotorista.models.DTOExtractMonth;
import br.com.talvotec.appmobilemotorista.models.DTOObjectNamed;
import br.com.talvotec.appmobilemotorista.models.DTOPointInterest;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AtualizaCategoriaSecundariaRequest;
import br.com.talvotec.appmobilemotorista.rest.services.DriverService;

import com.google.gson.Gson;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DriverAPIClient extends BaseMobileAPIClient {

    /**
     * Created while this class initializes. A superclass is initialized before its subclass, so
     * BaseMobileAPIClient's static adapters are ready when mService is built.
     */
    private static final DriverAPIClient sInstance = new DriverAPIClient();

    /**
     * Created once for the single instance, from the main adapter and from the tracking adapter.
     */
    private final DriverService mService = mRestAdapter.create(DriverService.class);
    private final DriverService mTrackingService = mRestTrackingAdapter.create(DriverService.class);

    public static DriverAPIClient getInstance() {
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the client.
     */
    private DriverAPIClient() {
    }

    public void getMetadata(final ResultCallback<Metadata> callback) {
        // Build.MODEL is sent as the device model, falling back to "unavailable" if reading it
        // throws; the other two arguments are fixed strings.
        String model = "unavailable";
        try {
            model = Build.MODEL;
        }catch(Exception e){}
        mService.getMetadata("A", "M", model, new Callback<Metadata>() {

            @Override
            public void success(Metadata metadata, Response response) {

                // The response is cached as JSON in Global only when a callback was given, so a
                // call with a null callback neither caches nor reports anything.
                if(callback != null){
                    String responseJson = new Gson().toJson(metadata);
                    Global.getInstance().setMetaDataPreferences(responseJson);
                }

                if (callback != null) {
                    callback.success(metadata);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    // Utils.forwardError routes the RetrofitError into the callback's error path.
                    Utils.forwardError(callback, error);
                }
            }
        });
    }

    /**
     * Hands the server's Boolean to the caller unchanged.
     */
    public void firstAcceptCategory(List<AtualizaCategoriaSecundariaRequest> request, final ResultCallback<Boolean> callback) {
        mService.firstAcceptCategory(request, new Callback<Boolean>() {

            @Override
            public void success(Boolean aBoolean, Response response) {
                if (callback != null) {
                    callback.success(aBoolean);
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
     * Same wrapping as firstAcceptCategory, with a Void result.
     */
    public void atualizaCategoriaSecundaria(List<AtualizaCategoriaSecundariaRequest> request, final ResultCallback<Void> callback) {
        mService.atualizaCategoriaSecundaria(request, new Callback<Void>() {

            @Override
            public void success(Void result, Response response) {
                if (callback != null) {
                    callback.success(result);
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
     * Sends the driver documents and reports only success or failure.
     */
    public void setDadosTaxista(DTODocsDriver dtoDocsDriver, final ResultCallback<Void> callback) {
        mService.setDadosTaxista(dtoDocsDriver, new Callback<Void>() {

            @Override
            public void success(Void result, Response response) {
                if (callback != null) {
                    callback.success(result);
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

    public void getDadosTaxista(final ResultCallback<DTODocsDriver> callback) {
        mService.getDadosTaxista(new Callback<DTODocsDriver>() {

            @Override
            public void success(DTODocsDriver dto, Response response) {
                if (callback != null) {
                    callback.success(dto);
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
     * The list is forwarded exactly as received.
     */
    public void getInterestPoints(final ResultCallback<List<DTOPointInterest>> callback) {
        mService.getInterestPoints(new Callback<List<DTOPointInterest>>() {

            @Override
            public void success(List<DTOPointInterest> list, Response response) {
                if (callback != null) {
                    callback.success(list);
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
     * The first service argument is always null here, and the Status is sent as its value.
     * PubNubService's freedom timer calls this to set Free.
     */
    public void setStatus(Status status, final RestCallback<Void> callback) {
        mService.setStatus(null, status.getValue(), new RestCallback<Void>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                if (callback != null) {
                    callback.successApi(aVoid, response);
                }
            }
        });
    }

    /**
     * Sends the same device fields as getMetadata, then relays the Integer result together with
     * its Response.
     */
    public void getVersion(final RestCallback<Integer> callback) {
        String model = "unavailable";
        try {
            model = Build.MODEL;
        }catch(Exception e){}
        mService.getVersion("A", "M", model, new RestCallback<Integer>() {

            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(Integer integer, Response response) {
                if (callback != null) {
                    callback.successApi(integer, response);
                }
            }
        });
    }

    /**
     * Relays the list and its Response unchanged.
     */
    public void getCancels(final RestCallback<List<DTOObjectNamed>> callback) {
        mService.getCancels(new RestCallback<List<DTOObjectNamed>>() {

            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(List<DTOObjectNamed> dtoObjectNameds, Response response) {
                if (callback != null) {
                    callback.successApi(dtoObjectNameds, response);
                }

            }
        });
    }

    /**
     * user must not be null, because its taxi prefix is the only thing sent. The callback goes to
     * the service as is.
     */
    public void getExtracts(User user, RestCallback<List<DTOExtractMonth>> callback) {
        mService.getExtracts(user.getTaxiPrefix(), callback);
    }

    /**
     * Only the call id from dto is sent, and the result arrives through the callback as a
     * DTOExtractItem.
     */
    public void getRoute(DTOExtractItem dto, RestCallback<DTOExtractItem> callback) {
        mService.getRoute(dto.getIdCall(), callback);
    }

    /**
     * The callback is passed straight through, so Retrofit invokes it directly.
     */
    public void getDeposits(RestCallback<List<DTODeposit>> callback) {
        mService.getDeposits(callback);
    }


}
