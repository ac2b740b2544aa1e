/*
 * Mutable coordinate pair with bean-style accessors, converted on demand into a Google Maps
 * LatLng.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * One point of a route or of a stored location.
 */
public class DTOLocationPoint {

    private double latitude;
    private double longitude;

    /**
     * Leaves both coordinates at 0 until the setters are called.
     */
    public DTOLocationPoint() {
    }

    public DTOLocationPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call, which clamps latitude to -90..90 and wraps longitude into
     * -180..180.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
