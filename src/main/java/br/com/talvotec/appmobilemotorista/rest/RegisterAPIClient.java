/*
 * Wraps the driver registration endpoints of RegisterService, created from mRestAdapter, behind a
 * single shared instance. Each public method sends one request and adapts Retrofit's Callback to
 * the app's ResultCallback. On success the body is passed on; any RetrofitError goes to
 * Utils.forwardError together with the caller's callback. getDriverData adds a step,
 * adjustDriverStatus, which compares the fetched status with the logged-in user held in Global
 * and, when they differ, refreshes the login token through LoginAPIClient before answering.
 * Callers must pass a non-null callback, since the success paths call it without a check.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.RegisterRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.ValidateDocumentRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriveVehicleData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverFinancialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverResidentialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.UniqueDocument;
import br.com.talvotec.appmobilemotorista.rest.models.responses.ValidateRequest;
import br.com.talvotec.appmobilemotorista.rest.services.RegisterService;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class RegisterAPIClient extends BaseMobileAPIClient {

    /**
     * Built eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to obtain the client.
     */
    private static final RegisterAPIClient sInstance = new RegisterAPIClient();
    private final RegisterService mService;

    private RegisterAPIClient() {
        mService = mRestAdapter.create(RegisterService.class);
    }

    public static RegisterAPIClient getInstance() {
        return sInstance;
    }

    /**
     * currentDocument must be non-null, since its document id is read directly. When
     * Global.getCountry() returns null, countryId 1 is sent; otherwise the country's own id is
     * used.
     */
    public void validateDocument(String value, UniqueDocument currentDocument, final ResultCallback<ValidateRequest> callback) {
        ValidateDocumentRequest request = new ValidateDocumentRequest();
        request.setDocument(value);
        request.setDocumentType(currentDocument.getDocumentId());
        request.setCountryId(Global.getInstance().getCountry() != null ? Global.getInstance().getCountry().getCountryId() : 1L);

        mService.validateDocument(request, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest validateRequest, Response response) {
                callback.success(validateRequest);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    /**
     * Looks up the document type for the current country, with the same fallback to countryId 1
     * when Global has no country. The UniqueDocument it returns is the type that validateDocument
     * takes as currentDocument.
     */
    public void getUniqueDocument(TalvotecActivity activity, final ResultCallback<UniqueDocument> callback) {
        long countryId = Global.getInstance().getCountry() != null ? Global.getInstance().getCountry().getCountryId() : 1L;
        mService.getUniqueDocument(countryId, new Callback<UniqueDocument>() {
            @Override
            public void success(UniqueDocument uniqueDocument, Response response) {
                // A null body is forwarded as an error, so the caller always gets a result.
                if (uniqueDocument != null) {
                    callback.success(uniqueDocument);
                } else {
                    // unexpectedError carries the request URL and the IllegalStateException as its
                    // cause but no Response. This branch reads response.getUrl(), so it relies on
                    // Retrofit handing over a Response together with the null body.
                    Utils.forwardError(callback, RetrofitError.unexpectedError(response.getUrl(), new IllegalStateException("Empty response body")));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void getDriverData(TalvotecActivity activity, final ResultCallback<DriverData> callback) {

        // A non-null body goes through adjustDriverStatus before it reaches the caller, so the
        // caller may be answered only after a token refresh. A null body becomes an error, the
        // same way as in getUniqueDocument.
        mService.getActualData(new Callback<DriverData>() {
            @Override
            public void success(DriverData driverResponse, Response response) {
                if (driverResponse != null) {
                    adjustDriverStatus(driverResponse, callback);
                } else {
                    Utils.forwardError(callback, RetrofitError.unexpectedError(response.getUrl(), new IllegalStateException("Empty response body")));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }


    /**
     * @param driverDataResponse garantimos que nunca será null.
     */
    private void adjustDriverStatus(final DriverData driverDataResponse, final ResultCallback<DriverData> callback) {
        // No current user, or a user with a null status, counts as a mismatch and triggers a
        // refresh. The comparison ignores case, so statuses "Abc" and "ABC" match and the data is
        // returned at once.
        String userStatus = null;
        if (Global.getInstance().getCurrentUser() != null) {
            userStatus = Global.getInstance().getCurrentUser().getStatus();
        }

        if (userStatus != null && userStatus.equalsIgnoreCase(driverDataResponse.getStatus())) {
            callback.success(driverDataResponse);
        } else {
            // The refresh result does not change the outcome. Both branches store the fetched
            // status with setStatusCad and report success with the same data, so a failed refresh
            // never reaches the caller as an error; the caller is answered only after the refresh
            // answers.
            LoginAPIClient.getInstance().refreshToken(new ResultCallback<Void>() {
                @Override
                public void success(Void response) {
                    Global.getInstance().setStatusCad(driverDataResponse.getStatus());
                    callback.success(driverDataResponse);
                }

                @Override
                public void error(ResultCallback.RestError error) {
                    Global.getInstance().setStatusCad(driverDataResponse.getStatus());
                    callback.success(driverDataResponse);
                }
            });
        }
    }

    /**
     * The server's ValidateRequest is passed on as received, even when it is null, so callers
     * check its contents themselves.
     */
    public void updatePersonalInfos(RegisterRequest request, final ResultCallback<ValidateRequest> callback) {
        mService.updatePersonalInfos(request, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest validateRequest, Response response) {
                callback.success(validateRequest);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void uploadDocument(String path, String fileName, Integer type, final ResultCallback<ValidateRequest> callback) {
        mService.uploadFile(type, new TypedFile("image/*", new File(path)), fileName, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest request, Response response) {
                callback.success(request);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void updateVehicleInfos(DriveVehicleData driveVehicleData, final ResultCallback<ValidateRequest> callback) {
        mService.updateVehicleInfos(driveVehicleData, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest request, Response response) {
                callback.success(request);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void sendToApproval(final ResultCallback<ValidateRequest> callback) {
        // An empty Object is passed as the request argument, so this call sends no driver data of
        // its own.
        mService.sendToApproval(new Object(), new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest request, Response response) {
                callback.success(request);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void getDisponibleBanks(TalvotecActivity activity, final ResultCallback<List<BaseDriverResponse>> callback) {
        mService.getDisponibleBanks(new Callback<List<BaseDriverResponse>>() {
            @Override
            public void success(List<BaseDriverResponse> banks, Response response) {
                // The bank list is passed to the callback only when the body is non-null.
                if (banks != null) {
                    callback.success(banks);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void updateFinancialInfos(DriverFinancialData financialData, final ResultCallback<ValidateRequest> callback) {
        mService.updateFinancialInfos(financialData, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest request, Response response) {
                callback.success(request);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void updateResidentialInfos(DriverResidentialData residentialData, final ResultCallback<ValidateRequest> callback) {
        mService.updateResidentialInfos(residentialData, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest request, Response response) {
                callback.success(request);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void registerUser(RegisterRequest registerRequest, final ResultCallback<ValidateRequest> callback) {
        mService.registerUser(registerRequest, new Callback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest validateRequest, Response response) {
                callback.success(validateRequest);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }
}
