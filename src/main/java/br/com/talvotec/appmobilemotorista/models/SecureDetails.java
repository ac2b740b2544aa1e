/*
 * Holds one record that Gson parses from JSON, with the keys set by @SerializedName, so the Java
 * field names differ from the keys. The flags use Boolean wrappers rather than boolean, so a key
 * missing from the JSON leaves the field null instead of false. Dates are kept as the raw strings
 * received, with no parsing or format check. The class is Serializable, so a whole instance can be
 * passed or stored as one object.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureDetails implements Serializable {

    @Expose
    @SerializedName(value = "Recusado")
    private Boolean negate;

    @Expose
    @SerializedName(value = "SeguroTotal")
    private Boolean totally;

    @Expose
    @SerializedName(value = "DataAtivacao")
    private String activationDate;

    @Expose
    @SerializedName(value = "DataCancelamento")
    private String cancelDate;

    @Expose
    @SerializedName(value = "DataValidade")
    private String validityDate;

    @Expose
    @SerializedName(value = "Apolice")
    private String policy;

    @Expose
    @SerializedName(value = "CancelamentoPendente")
    private Boolean cancelPending;

    @Expose
    @SerializedName(value = "PodePedirTotal")
    private Boolean showRequestTotal;

    @Expose
    @SerializedName(value = "MelhorDia")
    private String bestDay;

    @Expose
    @SerializedName(value = "PodeRenovar")
    private Boolean canRenew;

    public SecureDetails() {
    }

    public Boolean getShowRequestTotal() {
        return showRequestTotal;
    }

    public void setShowRequestTotal(Boolean showRequestTotal) {
        this.showRequestTotal = showRequestTotal;
    }

    public Boolean getCancelPending() {
        return cancelPending;
    }

    public void setCancelPending(Boolean cancelPending) {
        this.cancelPending = cancelPending;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    /**
     * Returns the Boolean as stored. A caller that unboxes it, as in an if test, gets a
     * NullPointerException when the JSON had no matching key; the same holds for every Boolean
     * getter here.
     */
    public Boolean isTotally() {
        return totally;
    }

    public void setTotally(Boolean totally) {
        this.totally = totally;
    }

    public Boolean isNegate() {
        return negate;
    }

    public void setNegate(Boolean negate) {
        this.negate = negate;
    }

    /**
     * bestDay is a String, not a number, so any range check on it is left to the caller.
     */
    public String getBestDay() {
        return bestDay;
    }

    public void setBestDay(String bestDay) {
        this.bestDay = bestDay;
    }

    public Boolean getCanRenew() {
        return canRenew;
    }

    public void setCanRenew(Boolean canRenew) {
        this.canRenew = canRenew;
    }
}
