/*
 * Gson maps the Portuguese JSON keys onto private fields. The class has no setters or constructor,
 * so its values arrive through deserialization and are only read back.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

/**
 * Address of a run (origin or destination) and the answer of the zip-code lookup. Fields not sent
 * stay null, or 0 for the coordinates.
 */
public class TalvotecAddress {

    @SerializedName("Endereco")
    private String address;
    @SerializedName("Referencia")
    private String reference;
    /**
     * Kept apart from address, so a caller can show the full form or the short one depending on
     * the case.
     */
    @SerializedName("EnderecoCompleto")
    private String completeAddress;
    @SerializedName("Bairro")
    private String neighborhood;
    @SerializedName("Cidade")
    private String city;
    @SerializedName("Estado")
    private String state;
    /**
     * Missing coordinates read as 0, which cannot be told apart from a real position on the
     * equator or the prime meridian.
     */
    @SerializedName("Latitude")
    private double lat;
    @SerializedName("Longitude")
    private double lng;

    public String getAddress() {
        return address;
    }

    public String getReference() {
        return reference;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
