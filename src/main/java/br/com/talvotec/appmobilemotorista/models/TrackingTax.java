/*
 * A Sugar ORM record of the rate figures that Gson reads under the given keys. The values are
 * stored as doubles, and nothing here combines them into a fare.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class TrackingTax extends SugarRecord {

    /**
     * The only wrapper field. It stays null when "IdTaxa" is absent, while the double fields fall
     * back to 0.0.
     */
    @SerializedName(value = "IdTaxa")
    private Long taxId;

    @SerializedName(value = "ValorBase")
    private double baseValue;

    /**
     * Stored exactly as received; no scaling is applied to it.
     */
    @SerializedName(value = "PercentualDesconto")
    private double percValue;

    @SerializedName(value = "ValorKM")
    private double kmValue;

    @SerializedName(value = "ValorTempo")
    private double timeValue;

    public TrackingTax() {
    }

    public double getPercValue() {
        return percValue;
    }

    public void setPercValue(double percValue) {
        this.percValue = percValue;
    }

    public Long getTaxId() {
        return taxId;
    }

    public void setTaxId(Long taxId) {
        this.taxId = taxId;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getKmValue() {
        return kmValue;
    }

    public void setKmValue(double kmValue) {
        this.kmValue = kmValue;
    }

    public double getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(double timeValue) {
        this.timeValue = timeValue;
    }
}
