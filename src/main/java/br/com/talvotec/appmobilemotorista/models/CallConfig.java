/*
 * Persists two ping intervals, a driver location value and a vehicle type as a Sugar ORM record,
 * with Gson mapping each field from its server key. The values pass through plain getters and
 * setters with no conversion, unit handling or range checks.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class CallConfig extends SugarRecord {

    @SerializedName("Ping")
    private long pingNormal;
    @SerializedName("PingFast")
    private long pingFast;
    @SerializedName("DriverLocation")
    private long driverLocation;
    @Expose
    @SerializedName("TipoVeiculo")
    private String typeVehicle;

    public long getDriverLocation() {
        return driverLocation;
    }

    public void setDriverLocation(long driverLocation) {
        this.driverLocation = driverLocation;
    }

    /**
     * Intervalo normal (de inatividade) de ping
     */
    public long getPingNormal() {
        return pingNormal;
    }

    public void setPingNormal(long pingNormal) {
        this.pingNormal = pingNormal;
    }

    /**
     * Intervalo rápido de ping
     */
    public long getPingFast() {
        return pingFast;
    }

    public void setPingFast(long pingFast) {
        this.pingFast = pingFast;
    }

    public String getTypeVehicle() {
        return typeVehicle;
    }

    public void setTypeVehicle(String typeVehicle) {
        this.typeVehicle = typeVehicle;
    }
}
