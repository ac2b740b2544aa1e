/*
 * Adds markers to a GoogleMap and repositions them. When asked, addPin places a new pin at the top
 * edge of the screen and then hands it to movePin to move to its real position. movePin sets the
 * marker position and recenters the camera on it when both the old and new positions are visible.
 * Map errors are caught rather than thrown, and the last location comes from PreferenceHelper.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.app.Activity;
import android.location.Location;
import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TalvotecMapUtils {

    public static Marker addPin(Activity activity, GoogleMap googleMap, MarkerOptions markerOption, boolean fromTop) {
        Marker marker = null;
        // The marker is added hidden and shown only at the end, after any repositioning.
        markerOption.visible(false);
        if (activity != null && googleMap != null && markerOption != null) {
            try {
                marker = googleMap.addMarker(markerOption);
                if (fromTop) {
                    LatLng oldPosition = marker.getPosition();
                    Projection projection = googleMap.getProjection();

                    // The pin starts at the top only when its target is on screen; otherwise it
                    // simply appears at its position.
                    if (projection.getVisibleRegion().latLngBounds.contains(oldPosition)) {
                        // Start the pin at the top edge of the screen, then move it to its real position
                        Point oldPoint = projection.toScreenLocation(oldPosition);
                        // Keeps the screen x and moves the point to the top edge, so a pin at
                        // (300, 800) starts at (300, 0), converted back to a LatLng.
                        oldPoint.y = 0;
                        LatLng newLatLng = projection.fromScreenLocation(oldPoint);
                        marker.setPosition(newLatLng);
                        // movePin uses the 1500 only for its duration > 0 check, so the pin moves
                        // to its position in a single step.
                        movePin(activity, googleMap, marker, oldPosition, 1500);
                    }
                }
                marker.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return marker;
    }

    /**
     * Does nothing unless every argument is present and duration is positive, and any exception
     * from the map is ignored.
     */
    public static void movePin(Activity activity, GoogleMap googleMap, Marker marker, LatLng position, long duration) {
        if (activity != null && googleMap != null && marker != null && position != null && duration > 0) {
            try {
                Projection projection = googleMap.getProjection();
                LatLng oldLatLong = marker.getPosition();

                marker.setPosition(position);

                if (projection.getVisibleRegion().latLngBounds.contains(oldLatLong) &&
                        projection.getVisibleRegion().latLngBounds.contains(position)) {

                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(position.latitude, position.longitude)));

                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The last fix the map stored (PreferenceHelper.storeLastLocation), or null before the first one.
     */
    public static Location getLastLocation(Activity activity) {
        return PreferenceHelper.getLastLocation(activity);
    }
}
