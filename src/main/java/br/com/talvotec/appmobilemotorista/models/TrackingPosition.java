/*
 * One tracked GPS point of a call, saved through Sugar ORM as a SugarRecord and mapped to JSON by
 * Gson. The fields are boxed wrappers, yet most getters return primitives. Each setter returns
 * this, so a point can be filled in one chain, e.g. new
 * TrackingPosition().setCallId(7).setLat(-23.5).setLng(-46.6). Only the two speed getters guard
 * against null.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class TrackingPosition extends SugarRecord implements Serializable {

    @Expose
    @SerializedName(value = "callId")
    private Long callId;

    @Expose
    @SerializedName(value = "driverId")
    private long driverId;

    @Expose
    @SerializedName(value = "Longitude")
    private Double lng;

    @SerializedName(value = "Distance")
    private Float distance;

    @Expose
    @SerializedName(value = "Speed")
    private Float punctualSpeed;

    @Expose
    @SerializedName(value = "AvgSpeed")
    private Float averageSpeed;

    @Expose
    @SerializedName(value = "Latitude")
    private Double lat;

    @Expose
    @SerializedName(value = "When")
    private Long time;

    @Expose
    @SerializedName(value = "Timezone")
    private String timezone;

    public TrackingPosition() {
    }

    /**
     * Unboxing here throws a NullPointerException if the field was never set, as happens after
     * parsing JSON without that key. getLat, getLng, getDistance and getTime behave the same way.
     */
    public long getCallId() {
        return callId;
    }

    public TrackingPosition setCallId(long callId) {
        this.callId = callId;
        return this;
    }

    public double getLat() {
        return lat;
    }

    public TrackingPosition setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLng() {
        return lng;
    }

    public TrackingPosition setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public float getDistance() {
        return distance;
    }

    public TrackingPosition setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public float getPunctualSpeed() {
        // A missing "Speed" reads as 0f instead of throwing, so a point parsed without it still
        // gives a usable speed; getAverageSpeed does the same for "AvgSpeed".
        return punctualSpeed != null ? punctualSpeed : 0f;
    }

    public TrackingPosition setPunctualSpeed(float punctualSpeed) {
        this.punctualSpeed = punctualSpeed;
        return this;
    }

    public float getAverageSpeed() {
        return averageSpeed != null ? averageSpeed : 0f;
    }

    public TrackingPosition setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
        return this;
    }

    public long getTime() {
        return time;
    }

    public TrackingPosition setTime(long time) {
        this.time = time;
        return this;
    }

    public String getTimezone() {
        return timezone;
    }

    public TrackingPosition setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public long getDriverId() {
        return driverId;
    }

    public TrackingPosition setDriverId(long driverId) {
        this.driverId = driverId;
        return this;
    }
}
