/*
 * Exposes the run endpoints of RunService, built from mRestAdapter, through one shared instance.
 * Each method passes its arguments to the matching service call and relays the outcome to the
 * caller's RestCallback: it calls failure or successApi with the values unchanged, and drops both
 * when the callback is null. Unlike PingAPIClient, no result is mapped or stored; the raw body and
 * Response go straight through.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.pubnub.models.DriverSessionState;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.LatLongRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.NewRunRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.rest.services.RunService;

import retrofit.client.Response;

public class RunAPIClient extends BaseMobileAPIClient {

    /**
     * Created when the class loads; getInstance returns this same client to every caller.
     */
    private static final RunAPIClient sInstance = new RunAPIClient();
    private final RunService mService;

    public static RunAPIClient getInstance() {
        return sInstance;
    }

    private RunAPIClient() {
        mService = mRestAdapter.create(RunService.class);
    }

    /**
     * The callback comes first and driverSession second, the reverse of the other methods. The
     * session string is passed to the service as given.
     */
    public void driverSession(final RestCallback<DriverSessionState> callback, String driverSession) {
        mService.driverSession(driverSession, new RestCallback<DriverSessionState>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(DriverSessionState driverSessionState, Response response) {
                if (callback != null) {
                    callback.successApi(driverSessionState, response);
                }
            }
        });
    }

    public void getRun(long runId, final RestCallback<DTORun> callback) {
        // The body and Response reach the caller's successApi unchanged, including a null body.
        mService.getRun(runId, new RestCallback<DTORun>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(DTORun dtoRun, Response response) {
                if (callback != null) {
                    callback.successApi(dtoRun, response);
                }
            }
        });
    }

    /**
     * Returns the created DTORun to successApi, while startRun only acknowledges with Void.
     */
    public void startNewRun(NewRunRequest runRequest, final RestCallback<DTORun> callback) {
        mService.startNewRun(runRequest, new RestCallback<DTORun>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(DTORun dtoRun, Response response) {
                if (callback != null) {
                    callback.successApi(dtoRun, response);
                }
            }
        });
    }

    public void startRun(DTORun run, final RestCallback<Void> callback) {
        // Only the run's call id is sent, with null as the second argument, so run must be
        // non-null.
        mService.startRun(run.getCallId(), null, new RestCallback<Void>() {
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
     * Sends the reason id and the position held by request for the given run.
     */
    public void cancelRun(LatLongRequest request, DTORun run, long motiveId, final RestCallback<Void> callback) {
        // The run is keyed by its call id, not by a run id. request and run must both be non-null,
        // since their fields are read before the call is made.
        mService.cancelRun(run.getCallId(), motiveId, request.getLatitude(), request.getLongitude(), new RestCallback<Void>() {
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

    public void finishRun(long runId, RestParams params, final RestCallback<Void> callback) {
        // Unlike startRun and cancelRun, this takes a run id directly. params is flattened with
        // getParams() before sending, so it must be non-null.
        mService.finishRun(runId, params.getParams(), new RestCallback<Void>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(Void dtoRun, Response response) {
                if (callback != null) {
                    callback.successApi(dtoRun, response);
                }
            }
        });
    }


    public void payRun(PaymentRequest paymentRequest, final RestCallback<Void> callback) {
        // Everything the payment needs travels inside paymentRequest; the method takes no run or
        // id of its own.
        mService.payRun(paymentRequest, new RestCallback<Void>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(Void dtoRun, Response response) {
                if (callback != null) {
                    callback.successApi(dtoRun, response);
                }
            }
        });
    }
}
