/*
 * Sends a driver's position and status to the server and turns the reply into a Ping. ping builds
 * a PingRequest and sends it through a service created from mPingRestAdapter. Its inner callback
 * copies any configurations into Global's shared state and into the Ping, and maps the server
 * status onto TaxiStatus with mapTaxiStatus. A single instance, reached through getInstance,
 * serves all callers.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Ping;
import br.com.talvotec.appmobilemotorista.models.enumations.TaxiStatus;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PingRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.PingResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.TaxiStatusResponse;
import br.com.talvotec.appmobilemotorista.rest.services.PingService;

import retrofit.client.Response;

public class PingAPIClient extends BaseMobileAPIClient {

    /**
     * Created eagerly when the class loads, so the service is built once and shared by every
     * caller.
     */
    private static final PingAPIClient sInstance = new PingAPIClient();
    private final PingService mService;

    public static PingAPIClient getInstance() {
        return sInstance;
    }

    private PingAPIClient() {
        mService = mPingRestAdapter.create(PingService.class);
    }

    /**
     * The callback may be null: the request is still sent, but both outcomes are dropped.
     * serviceId is a Long, so unlike the other numeric arguments it can be null.
     */
    public void ping(long status, double latitude, double longitude, Long serviceId, double accuracy, final RestCallback<Ping> callback) {
        PingRequest request = new PingRequest(status, latitude, longitude, serviceId, accuracy);
        mService.ping(request, new RestCallback<PingResponse>() {
            @Override
            public void failure(RestError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void successApi(PingResponse pingResponse, Response response) {
                if (callback != null) {
                    // A missing raw Response is reported as a communication failure with code -1
                    // rather than as success. A null pingResponse with a Response present still
                    // succeeds, with an empty Ping.
                    if (response != null) {
                        Ping ping = new Ping();

                        if (pingResponse != null) {
                            if (pingResponse.getConfigurations() != null) {
                                // Global is updated before the callback runs, so code that reads
                                // Global's configurations inside success already sees the new
                                // values.
                                Global.getInstance().setConfigurations(pingResponse.getConfigurations());
                                ping.setConfigurations(pingResponse.getConfigurations());
                            }

                            // When the server sends no status, the Ping's status is left unset
                            // instead of being set to UNKNOWN.
                            if (pingResponse.getStatus() != null) {
                                TaxiStatus taxiStatus = mapTaxiStatus(pingResponse.getStatus());
                                ping.setStatus(taxiStatus);
                            }
                        }

                        callback.success(ping, response);
                    } else {
                        RestError error = new RestError("Ping - Erro de comunicação com servidor. Por favor tente novamente mais tarde");
                        error.setCode(-1);
                        callback.failure(error);
                    }
                }
            }
        });
    }

    /**
     * Maps each listed server constant onto the TaxiStatus of the same name, and any other
     * constant falls to UNKNOWN. It is called only with a non-null value, because a switch on a
     * null enum throws.
     */
    private TaxiStatus mapTaxiStatus(TaxiStatusResponse response) {
        TaxiStatus status;

        switch (response) {
            case FORCE_FREE:
                status = TaxiStatus.FORCE_FREE;
                break;

            case FREE:
                status = TaxiStatus.FREE;
                break;

            case START_RUN:
                status = TaxiStatus.START_RUN;
                break;

            case BUSY:
                status = TaxiStatus.BUSY;
                break;

            case CALLING:
                status = TaxiStatus.CALLING;
                break;

            case ON_THE_WAY:
                status = TaxiStatus.ON_THE_WAY;
                break;

            case ON_RUN:
                status = TaxiStatus.ON_RUN;
                break;

            case WAITING:
                status = TaxiStatus.WAITING;
                break;

            case PAYED:
                status = TaxiStatus.PAYED;
                break;

            default:
                status = TaxiStatus.UNKNOWN;
                break;
        }
        return status;
    }
}
