package br.com.talvotec.appmobilemotorista.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Map calculations.
 */
public class GoogleMapsUtil {

    private static final int WORLD_PX = 256;
    private static final float ZOOM_MAX = 21f;

    /**
     * The largest zoom at which the bounds fit in a map of width x height pixels (Web Mercator,
     * 256 px world at zoom 0), never above 21.
     */
    public static float getBoundsZoomLevel(LatLngBounds bounds, int width, int height) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;

        double lngDiff = ne.longitude - sw.longitude;
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        double latZoom = zoom(height, latFraction);
        double lngZoom = zoom(width, lngFraction);

        return (float) Math.min(Math.min(latZoom, lngZoom), ZOOM_MAX);
    }

    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(int mapPx, double fraction) {
        return Math.floor(Math.log(mapPx / (double) WORLD_PX / fraction) / Math.log(2));
    }

    /**
     * Meters per second to kilometers per hour.
     */
    public static float convertMSToKMH(float metersPerSecond) {
        return metersPerSecond * 3.6f;
    }
}
