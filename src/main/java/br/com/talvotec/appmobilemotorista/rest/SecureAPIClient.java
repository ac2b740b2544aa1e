/*
 * Wraps the SecureService calls in Retrofit 1 callbacks and turns each outcome into the app's
 * ResultCallback. On success the parsed body goes to the caller, or null for endpoints typed Void.
 * Every failure that has a callback is handed to RestUtils.forwardError. The single instance is
 * created eagerly and gets its service from mRestAdapter, inherited from BaseMobileAPIClient.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.SecureDetails;
import br.com.talvotec.appmobilemotorista.models.WarrantyTerms;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AcceptSecureRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AddDriverRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DeleteDriverRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AddDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.services.SecureService;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SecureAPIClient extends BaseMobileAPIClient {

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private final static SecureAPIClient sInstance = new SecureAPIClient();
    private final SecureService mService;

    public static SecureAPIClient getInstance() {

        return sInstance;
    }

    private SecureAPIClient() {

        super();
        // mRestAdapter is set up by the BaseMobileAPIClient constructor, so this line depends on
        // super() having run first.
        mService = mRestAdapter.create(SecureService.class);
    }

    /**
     * A bare new Object() is sent as the request argument, and no callback is taken, so callers
     * get no report of the outcome.
     */
    public void negateSecure() {

        mService.negateSecure(new Object(), new Callback<Void>() {

            @Override
            public void success(Void aVoid, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void cancelSecure(final ResultCallback<Void> callback) {

        // A bare new Object() is passed as the request argument; the caller supplies no data.
        mService.cancelSecure(new Object(), new Callback<Void>() {

            @Override
            public void success(Void aVoid, Response response) {

                // A Void endpoint has no body to pass on, so the caller always receives null on
                // success.
                callback.success(null);
            }

            @Override
            public void failure(RetrofitError error) {

                // Errors here go through RestUtils.forwardError, while the card and vehicle
                // clients use Utils.forwardError. callback is never null-checked in this class, so
                // it must be non-null.
                RestUtils.forwardError(callback, error);
            }
        });
    }

    /**
     * Sends the caller's AcceptSecureRequest unchanged; the caller gets null on success.
     */
    public void acceptSecure(AcceptSecureRequest request, final ResultCallback<Void> callback) {

        mService.acceptSecure(request, new Callback<Void>() {
            @Override
            public void success(Void o, Response response) {

                callback.success(null);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    public void renewSecure(final ResultCallback<Void> callback) {

        // Like cancelSecure, this passes a bare new Object() as the request argument.
        mService.renewSecure(new Object(), new Callback<Void>() {
            @Override
            public void success(Void o, Response response) {

                callback.success(null);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    /**
     * Hands the parsed SecureDetails straight to the caller, with no change or caching.
     */
    public void getSecureDetails(final ResultCallback<SecureDetails> callback) {

        mService.getSecure(new Callback<SecureDetails>() {
            @Override
            public void success(SecureDetails secureDetails, Response response) {

                callback.success(secureDetails);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    public void addDriver(AddDriverRequest request, final ResultCallback<Void> callback) {

        mService.addDriver(request, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {

                callback.success(null);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    /**
     * Uses the same AddDriverRequest type as addDriver; only the service method called differs.
     */
    public void updateDriver(AddDriverRequest request, final ResultCallback<Void> callback) {

        mService.updateDriver(request, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {

                callback.success(null);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    /**
     * The driver list goes to the caller exactly as parsed, so it may be empty.
     */
    public void loadDrivers(final ResultCallback<List<AddDriverResponse> > callback) {

        mService.loadDrivers(new Callback<List<AddDriverResponse>>() {
            @Override
            public void success(List<AddDriverResponse> drivers, Response response) {

                callback.success(drivers);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    /**
     * Deletes the driver named by the DeleteDriverRequest; the caller gets null on success.
     */
    public void deleteDriver(DeleteDriverRequest request, final ResultCallback<Void> callback) {

        mService.deleteDriver(request, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {

                callback.success(null);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }

    /**
     * Fetches the WarrantyTerms and passes them on unchanged.
     */
    public void getTerms(final ResultCallback<WarrantyTerms> callback) {

        mService.getTerms(new Callback<WarrantyTerms>() {
            @Override
            public void success(WarrantyTerms warrantyTerms, Response response) {

                callback.success(warrantyTerms);
            }

            @Override
            public void failure(RetrofitError error) {

                RestUtils.forwardError(callback, error);
            }
        });
    }
}
