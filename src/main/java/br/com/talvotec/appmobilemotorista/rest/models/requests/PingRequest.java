package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the ping: who the driver is, where the car is and which way it heads, and the current
 * call id (null when there is none).
 */
public class PingRequest {

    @SerializedName("TaxistaId")
    private long driverId;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("ChamadaId")
    private Long callId;

    @SerializedName("Direcao")
    private double bearing;

    public PingRequest(long driverId, double latitude, double longitude, Long callId, double bearing) {
        this.driverId = driverId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callId = callId;
        this.bearing = bearing;
    }
}
