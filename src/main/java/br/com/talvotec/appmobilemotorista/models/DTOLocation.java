/*
 * Persists a location as a Sugar ORM record with an id and an accuracy, keeping latitude and
 * longitude in a DTOLocationPoint created on first access. Every coordinate getter and setter
 * delegates to that point, so reading before any set returns the point's defaults.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class DTOLocation extends SugarRecord {
    @SerializedName("Id")
    private long locationId;
    private float accuracy;

    private DTOLocationPoint locationPoint;

    /**
     * Private lazy accessor; each coordinate method goes through it so locationPoint is never null
     * when used.
     */
    private DTOLocationPoint getLocationPoint() {
        if (locationPoint == null)
            locationPoint = new DTOLocationPoint();
        return locationPoint;
    }

    public DTOLocation() {
        setLocationId(0);
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        // Negative ids are ignored and the previous value is kept; for example set(5) then set(-1)
        // leaves 5.
        if (locationId >= 0)
            this.locationId = locationId;
    }

    public double getLatitude() {
        return getLocationPoint().getLatitude();
    }

    public void setLatitude(double latitude) {
        getLocationPoint().setLatitude(latitude);
    }

    public double getLongitude() {
        return getLocationPoint().getLongitude();
    }

    public void setLongitude(double longitude) {
        getLocationPoint().setLongitude(longitude);
    }

    public LatLng getLatLng() {
        return getLocationPoint().getLatLng();
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
