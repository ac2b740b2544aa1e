/*
 * Gson request body holding one optional device-info string under the key DeviceInfo.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests

import com.google.gson.annotations.SerializedName

class DriverDeviceInfoRequest {
    @SerializedName("DeviceInfo")
    var deviceInfo: String? = null
}
