/*
 * Carries the fare figures of one call, which Gson maps from the JSON keys given by
 * @SerializedName. The number fields are primitives, so a key missing from the JSON leaves 0
 * rather than null. The class does no arithmetic among them: each getter returns what was stored.
 * The route and the ride time stay as unparsed strings.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaximeterValues implements Serializable{

    /**
     * Defaults to 0 when "ChamadaId" is absent, which a reader cannot tell apart from a real id of
     * 0.
     */
    @SerializedName("ChamadaId")
    long callId;

    @SerializedName("DistanciaPercorrida")
    double distance;

    /**
     * Kept as the text received; no duration format is enforced here.
     */
    @SerializedName("TempoDaCorrida")
    String time;

    /**
     * Money amounts are float, so they carry binary rounding: 0.1 is held as about 0.100000001,
     * and a sum of several amounts can drift in its last digits.
     */
    @SerializedName("Valor")
    float value;

    @SerializedName("ValorDesconto")
    float discountValue;

    @SerializedName("ValorLiquido")
    float liquidValue;

    @SerializedName("ValorEstimado")
    float estimatedValue;

    //Value considering the distance traveled.
    @SerializedName("ValorPorDistancia")
    float distanceValue;

    @SerializedName("ValorBase")
    float baseFare;


    @SerializedName("ValorPorTempo")
    float timeValue;

    /**
     * Holds the route exactly as sent under "MapaRota"; its format is not checked here.
     */
    @SerializedName("MapaRota")
    String route;

    public TaximeterValues() {/*do nothing*/}

    public float getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(float discountValue) {
        this.discountValue = discountValue;
    }

    public float getLiquidValue() {
        return liquidValue;
    }

    public void setLiquidValue(float liquidValue) {
        this.liquidValue = liquidValue;
    }

    public long getCallId() {
        return callId;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getEstimatedValue() {
        return estimatedValue;
    }

    public void setEstimatedValue(float estimatedValue) {
        this.estimatedValue = estimatedValue;
    }

    public float getDistanceValue() {
        return distanceValue;
    }

    public void setDistanceValue(float distanceValue) {
        this.distanceValue = distanceValue;
    }

    public float getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(float baseFare) {
        this.baseFare = baseFare;
    }

    public float getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(float timeValue) {
        this.timeValue = timeValue;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }
}
