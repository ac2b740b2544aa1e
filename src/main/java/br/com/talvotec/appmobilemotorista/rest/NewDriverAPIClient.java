/*
 * Uploads a driver's selfie and device details through a Retrofit NewDriverService created from
 * the inherited mTalvotecDriverAdapter. Each call takes an authorization value from its caller
 * instead of reading a stored session. The service's success or failure is forwarded to the
 * caller's RestCallback unless that callback is null.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverDeviceInfoRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverPhotoRequest;
import br.com.talvotec.appmobilemotorista.rest.services.NewDriverService;

import retrofit.client.Response;

/**
 * Singleton on mTalvotecDriverAdapter. The implicit super() call gives the same setup as the other
 * clients.
 */
public class NewDriverAPIClient extends BaseMobileAPIClient {

    private static final NewDriverAPIClient sInstance = new NewDriverAPIClient();
    /**
     * Uses a different inherited adapter from the other clients, so these requests follow that
     * adapter's endpoint and settings.
     */
    private final NewDriverService mService = mTalvotecDriverAdapter.create(NewDriverService.class);

    public static NewDriverAPIClient getInstance() {
        return sInstance;
    }

    private NewDriverAPIClient() {
    }

    /**
     * The authorization value is handed to the service exactly as given, so the caller must supply
     * the complete value. The photo goes to the service's sendSelfie call.
     */
    public void sendPhoto(String authorization, DriverPhotoRequest photoRequest, final RestCallback<Void> callback) {
        mService.sendSelfie(authorization, photoRequest, new RestCallback<Void>() {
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
     * Follows the same pattern as sendPhoto, sending the device info request through
     * updateDeviceInfo.
     */
    public void sendDeviceInfo(String authorization, DriverDeviceInfoRequest deviceInfoRequest, final RestCallback<Void> callback) {
        mService.updateDeviceInfo(authorization, deviceInfoRequest, new RestCallback<Void>() {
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
}
