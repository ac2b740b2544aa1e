/*
 * Two coordinates written under the Latitude and Longitude keys, with a getter and a setter for
 * each.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Driver position sent with a run action.
 */
public class LatLongRequest {

    /**
     * Primitive, so a position never set is sent as 0.0, 0.0.
     */
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;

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
}
