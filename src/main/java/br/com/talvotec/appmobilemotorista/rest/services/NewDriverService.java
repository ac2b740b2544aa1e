/*
 * Posts device information and a selfie photo for a driver whose id is placed as text in the
 * versioned path. Both calls expect an empty response.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverDeviceInfoRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverPhotoRequest;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface NewDriverService {

    @POST("/1.0/driver/{driverId}/device-info")
    void updateDeviceInfo(@Path("driverId") String driverId,
                          @Body DriverDeviceInfoRequest driverDeviceInfoRequest,
                          RestCallback<Void> voidCallback);

    /**
     * The 2 at the end of the path is fixed, so this call always posts to that same documents path
     * for the given driver.
     */
    @POST("/1.0/driver/{driverId}/documents/2")
    void sendSelfie(@Path("driverId") String driverId,
                    @Body DriverPhotoRequest driverPhotoRequest,
                    RestCallback<Void> voidCallback);

}
