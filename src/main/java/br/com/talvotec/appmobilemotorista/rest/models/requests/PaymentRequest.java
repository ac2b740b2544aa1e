/*
 * Carries one payment's user, password, position, establishment, amounts and ids, each written by
 * Gson under its annotated key. Every field has @Expose, so a Gson instance that requires that
 * annotation still writes them all. Identity comes down to runId and requestId: equals and
 * hashCode ignore every other field, so two requests with the same pair count as one in a HashSet
 * or as the same HashMap key.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRequest implements Serializable {

    @SerializedName("UsuarioId")
    @Expose
    private long userId;

    /**
     * Held as plain text in memory and sent as is under "SenhaSms".
     */
    @SerializedName("SenhaSms")
    @Expose
    private String password;

    @SerializedName("Latitude")
    @Expose
    private double latitude;

    @SerializedName("Longitude")
    @Expose
    private double longitude;

    @SerializedName("EstabelecimentoId")
    @Expose
    private long stablishementId;

    @SerializedName("NomeEstabelecimento")
    @Expose
    private String stablishementName;

    @SerializedName("IdentificacaoTaxi")
    @Expose
    private String taxPrefix;

    /**
     * Amounts are float, so a value such as 10.10 is held only approximately; any rounding happens
     * wherever the value is used.
     */
    @SerializedName("Valor")
    @Expose
    private float value;

    @SerializedName("ValorLiquido")
    @Expose
    private float liquidValue;

    @SerializedName("TecnologiaId")
    @Expose
    private int techId;

    @SerializedName("SolicitacaoId")
    @Expose
    private String requestId;

    @SerializedName("ChamadaId")
    @Expose
    private long runId;

    public float getLiquidValue() {
        return liquidValue;
    }

    public void setLiquidValue(float liquidValue) {
        this.liquidValue = liquidValue;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public long getStablishementId() {
        return stablishementId;
    }

    public void setStablishementId(long stablishementId) {
        this.stablishementId = stablishementId;
    }

    public String getTaxPrefix() {
        return taxPrefix;
    }

    public void setTaxPrefix(String taxPrefix) {
        this.taxPrefix = taxPrefix;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStablishementName() {
        return stablishementName;
    }

    public void setStablishementName(String stablishementName) {
        this.stablishementName = stablishementName;
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain PaymentRequest.
        if (o == null || getClass() != o.getClass()) return false;

        PaymentRequest that = (PaymentRequest) o;

        if (runId != that.runId) return false;
        // Null-safe: two null requestIds match each other, while null against a non-null value
        // does not.
        return requestId != null ? requestId.equals(that.requestId) : that.requestId == null;

    }

    @Override
    public int hashCode() {
        int result = requestId != null ? requestId.hashCode() : 0;
        // Folds the 64-bit runId into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does; e.g. runId 1 with a null requestId gives 31 * 0 + 1 = 1.
        result = 31 * result + (int) (runId ^ (runId >>> 32));
        return result;
    }
}
