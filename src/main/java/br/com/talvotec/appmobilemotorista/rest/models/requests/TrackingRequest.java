/*
 * Packs the positions recorded for one call into a request body: callId under "ChamadaId" and a
 * list of Position entries under "Posicoes". The constructor creates an empty list, and
 * setPositions turns each TrackingPosition into a Position by copying its values, so the body
 * never holds the recorded objects themselves.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import br.com.talvotec.appmobilemotorista.models.TrackingPosition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackingRequest implements Serializable {

    @Expose
    @SerializedName("ChamadaId")
    private long callId;

    @Expose
    @SerializedName("Posicoes")
    private List<Position> positions;

    /**
     * Starting with an empty list lets setPositions append without a null check, and a request
     * that is never filled sends an empty array.
     */
    public TrackingRequest() {
        this.positions = new ArrayList<>();
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    /**
     * Appends rather than replaces: two calls with two items each leave four entries. A null list
     * throws NullPointerException in the loop, and so does a null element once the Position
     * constructor reads it.
     */
    public void setPositions(List<TrackingPosition> positions) {

        for( TrackingPosition TrackingPosition : positions)
            this.positions.add( new Position(TrackingPosition));
    }


    public static class Position implements Serializable {

        /**
         * Each entry repeats the call id under its own key, "callId", apart from the request-level
         * "ChamadaId"; the two are set separately.
         */
        @Expose
        @SerializedName("callId")
        private Long callId;

        @Expose
        @SerializedName("Latitude")
        private Double lat;

        @Expose
        @SerializedName("Longitude")
        private Double lng;

        @SerializedName("Distance")
        private Float distance;

        @Expose
        @SerializedName("Speed")
        private Float punctualSpeed;

        @Expose
        @SerializedName("AvgSpeed")
        private Float averageSpeed;

        /**
         * Sent as a Long number; its unit and epoch are whatever TrackingPosition.getTime returns.
         */
        @Expose
        @SerializedName("When")
        private Long time;

        @Expose
        @SerializedName("Timezone")
        private String timezone;


        public Position(){ }

        /**
         * Copies one value per field through the setters, with no conversion or check.
         */
        public Position( TrackingPosition TrackingPosition){

            this.setDistance(TrackingPosition.getDistance());
            this.setLat(TrackingPosition.getLat());
            this.setLng(TrackingPosition.getLng());
            this.setCallId(TrackingPosition.getCallId());
            this.setPunctualSpeed(TrackingPosition.getPunctualSpeed());
            this.setAverageSpeed(TrackingPosition.getAverageSpeed());
            this.setTime(TrackingPosition.getTime());
            this.setTimezone(TrackingPosition.getTimezone());

        }

        public Long getCallId() {
            return callId;
        }

        public void setCallId(Long callId) {
            this.callId = callId;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public Float getDistance() {
            return distance;
        }

        public void setDistance(Float distance) {
            this.distance = distance;
        }

        public Float getPunctualSpeed() {
            return punctualSpeed;
        }

        public void setPunctualSpeed(Float punctualSpeed) {
            this.punctualSpeed = punctualSpeed;
        }

        public Float getAverageSpeed() {
            return averageSpeed;
        }

        public void setAverageSpeed(Float averageSpeed) {
            this.averageSpeed = averageSpeed;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }
    }
}
