/*
 * Holds one address as text fields plus country, state and city ids, and inherits the section's
 * review status from BaseDataDriver. Getters and setters let a form show a loaded section and
 * write edits back before it is sent.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Address section of DriverData, also sent by POST /cadastro/dadosresidenciais and inside the card
 * request. Ids are boxed, so a missing state or city reads null.
 */
public class DriverResidentialData extends BaseDataDriver {

    /**
     * Kept as text, so a leading zero in the zip code is not lost.
     */
    @Expose
    @SerializedName("Cep")
    private String cep;
    @Expose
    @SerializedName("Endereco")
    private String address;
    /**
     * Text rather than a number, so values with letters or complements after the digits fit.
     */
    @Expose
    @SerializedName("Numero")
    private String number;
    @Expose
    @SerializedName("Complemento")
    private String complement;
    @Expose
    @SerializedName("Bairro")
    private String neighborhood;
    /**
     * Primitive and without a getter, so it is sent as 0 unless setCountryId was called, and a
     * loaded value can't be read back.
     */
    @Expose
    @SerializedName("PaisId")
    private long countryId;
    /**
     * Null when no state was set or sent. Cities are listed per state id (see City), so a city id
     * only holds together with its state.
     */
    @Expose
    @SerializedName("EstadoId")
    private Long stateId;
    @Expose
    @SerializedName("CidadeId")
    private Long cityId;

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public Long getStateId() {
        return stateId;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }
}
