/*
 * Adds device, driver-status and location headers to every OkHttp request before it goes on. The
 * values come from the last known location, the driver preferences and the build details, and each
 * header replaces any value the request already has.
 */
package br.com.talvotec.appmobilemotorista.rest.interceptor;

import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.location.Location;
import android.os.Build;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

public class NewHeadersInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        TalvotecLocationManager talvotecLocationManager = TalvotecLocationManager.getInstance(Global.getInstance());
        Location lastLocation = talvotecLocationManager.getLastKnownLocation();

        GregorianCalendar currentUtcDate = new GregorianCalendar();

        String buildNumber = "";
        String auxBuildNumber = "." + Global.getInstance().getString(R.string.buildNumberCircle);
        // Skip the suffix while the resource still holds its placeholder value
        if (!auxBuildNumber.equals(".buildNumberCircle")) buildNumber = auxBuildNumber;

        // A ride id is only looked up when the driver is not available. 0 means no ride, and then
        // X-Ride-Id is left out.
        long callId = 0L;
        String statusDriver = "FALSE";
        final boolean isAvailable = PreferenceUtils.isDriverAvailable(Global.getInstance(), "driver_status_ping");
        if (isAvailable) {
            statusDriver = "TRUE";
        } else {
            callId = PreferenceUtils.getCallId(Global.getInstance(), "driver_callid");
        }

        String mockedKey = (PreferenceUtils.isMocked(Global.getInstance(), "driver_mocked")) ? "; IS_MOCKED" : "";

        String geoPosition = "";
        if (lastLocation != null) {
            String hdn = "";
            // Bearing is added only when it is above 0, so a heading of exactly north is left out,
            // and a NaN text is dropped as well.
            if(lastLocation.hasBearing() && lastLocation.getBearing() > 0) hdn = "hdn=" + lastLocation.getBearing();
            if(hdn.contains("NaN")) hdn = "";

            String spd = "";
            // Speeds of 0.02 or less count as standing still and are left out.
            if(lastLocation.hasSpeed() && lastLocation.getSpeed() > 0.02f) spd = "spd=" + lastLocation.getSpeed();

            String alt = "";
            if(lastLocation.hasAltitude()) alt = ";" + lastLocation.getAltitude();

            // Latitude -23.5, longitude -46.6, altitude 760.0, accuracy 5.0, bearing 90.0 and
            // speed 10.0 give "-23.5;-46.6;760.0 epu=5.0 hdn=90.0 spd=10.0". With no bearing or
            // speed, the two trailing spaces stay.
            geoPosition = lastLocation.getLatitude() + ";" + lastLocation.getLongitude()
                    + alt + " epu=" + lastLocation.getAccuracy() + " " + hdn + " " + spd;

        }

        // The User-Agent has the app version, any build suffix, SDK level, model, locale with
        // hyphens, the mocked-location flag, and then OkHttp's own agent.
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", "Talvotec.Driver.Android/" + BuildConfig.VERSION_NAME + buildNumber + " (Android "
                        + Build.VERSION.SDK_INT + "; " + Build.MODEL + "; " + Locale.getDefault().toString().replace("_", "-")
                        + mockedKey + ") "  + Version.userAgent())
                .header("X-Device-Id", PreferenceHelper.getUuid(Global.getInstance()))
                .header("X-Device-Time", DateUtils.toISO8601UTC(currentUtcDate))
                .header("X-Driver-Available", statusDriver);

        // Geo-Position is left out entirely when no location is known.
        if (!geoPosition.isEmpty()) {
            builder.header("Geo-Position", geoPosition);
        }

        if (callId > 0) builder.header("X-Ride-Id", String.valueOf(callId));
        return chain.proceed(builder.build());
    }
}
