package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

/**
 * Point of interest drawn as a marker on the map.
 */
public class DTOPointInterest {

    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
