/*
 * Builds text about the running device: OS release and SDK level, brand and model, this app's
 * build version, the secure-settings device ID and a location. getDeviceContent combines these
 * single-value getters with the push token from PreferenceHelper and the last known location from
 * TalvotecLocationManager into one comma-separated "key: value" string.
 */
package br.com.talvotec.appmobilemotorista.utils

import br.com.talvotec.appmobilemotorista.BuildConfig
import android.content.Context
import android.os.Build
import android.provider.Settings
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper

object DeviceUtils {

    fun getPlatformVersion(): String {
        return "Android ${Build.VERSION.RELEASE}"
    }

    fun getMobileBrand(): String {
        return Build.BRAND
    }

    fun getMobileModel(): String {
        return Build.MODEL
    }

    fun getMobileAndroidVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getMobileAppVersionCode(): Int {
        return BuildConfig.VERSION_CODE
    }

    fun getMobileAppVersionName(): String {
        return BuildConfig.VERSION_NAME
    }

    /**
     * Reads the ANDROID_ID entry from secure settings through the context's content resolver.
     */
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getDeviceContent(context: Context): String {

        val location = TalvotecLocationManager.getInstance(context).lastKnownLocation

        // Starting at 0.0 means a null last-known location is reported as "0.0,0.0" rather than
        // failing.
        var latitude = 0.toDouble()
        var longitude = 0.toDouble()

        if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
        }

        // The latLong value itself contains a comma, so splitting the result on commas breaks the
        // last pair in two, e.g. "...,latLong: -23.5,-46.6".
        return "deviceId: " + getDeviceId(context) +
                ",pushToken: " + PreferenceHelper.getPushToken(context) +
                ",androidVersion: " + getPlatformVersion() + " - SDK " + getMobileAndroidVersion() +
                ",appVersion: " + getMobileAppVersionName() + " - code: " + getMobileAppVersionCode() +
                ",device: " + getMobileBrand() + " " + getMobileModel() +
                ",latLong: " + latitude + "," + longitude
    }
}
