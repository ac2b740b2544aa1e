package br.com.talvotec.appmobilemotorista.bll;

import android.content.Context;

import androidx.core.content.ContextCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.models.DTORoute;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Helpers for Google Maps routes.
 */
public class BLLGoogleAPI {

    /**
     * Decodes a Google encoded polyline into its points. Each coordinate is a signed delta in
     * 1e-5 degrees, zig-zag encoded in 5-bit chunks offset by 63.
     */
    public static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * Draws the route's points on the map as one blue line, 4 dp wide, and returns it so the
     * caller can remove it later.
     */
    public static Polyline drawPath(Context context, GoogleMap map, DTORoute route) {
        PolylineOptions options = new PolylineOptions()
                .width(BLLUtil.convertDpToPx(context, 4))
                .color(ContextCompat.getColor(context, R.color.blue))
                .geodesic(true);
        for (LatLng point : route.getLLs())
            options.add(point);
        return map.addPolyline(options);
    }
}
