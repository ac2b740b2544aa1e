/*
 * Adds a country id and a state code, read from PaisId and Uf, to the fields of
 * BaseDriverResponse.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

public class State extends BaseDriverResponse {

    /**
     * Primitive long, so a missing PaisId reads as 0 rather than null.
     */
    @SerializedName("PaisId")
    private long countryId;

    @SerializedName("Uf")
    private String stateInitials;

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getStateInitials() {
        return stateInitials;
    }

    public void setStateInitials(String stateInitials) {
        this.stateInitials = stateInitials;
    }
}
