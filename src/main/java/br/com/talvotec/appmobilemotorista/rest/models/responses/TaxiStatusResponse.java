/*
 * Maps each one-letter status code to a constant through SerializedName, so Gson reads and writes
 * the letter rather than the constant name.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

public enum TaxiStatusResponse {

    @SerializedName("S")
    UNKNOWN("S"),
    @SerializedName("F")
    FORCE_FREE("F"),
    @SerializedName("D")
    FREE("D"),
    @SerializedName("T")
    START_RUN("T"),
    @SerializedName("I")
    BUSY("I"),
    @SerializedName("L")
    CALLING("L"),
    @SerializedName("O")
    ON_THE_WAY("O"),
    @SerializedName("C")
    ON_RUN("C"),
    @SerializedName("W")
    WAITING("W"),
    @SerializedName("P")
    PAYED("P");

    /**
     * Holds the same letter as the constant's SerializedName, so getStatus returns the wire code;
     * for example, ON_RUN gives C.
     */
    private String status;

    TaxiStatusResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
