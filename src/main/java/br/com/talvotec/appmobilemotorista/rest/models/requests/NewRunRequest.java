/*
 * Collects the manual-run form through setters only and is serialized under the JSON keys of its
 * annotations. The passenger can be named by phone area, number and password or by a QR token. The
 * class holds both sets of fields and leaves it to the caller to fill the right ones. Position,
 * establishment, address, city and taxi id complete the request.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Manual run (POST /ChamadaManual): the passenger's phone and password, or a scanned QR token,
 * plus where the driver is. inTrip is the driver's answer after a 400 asked whether the passenger
 * is already on board.
 */
public class NewRunRequest {

    @SerializedName("DddUsuario")
    private String phoneArea;
    @SerializedName("TelefoneUsuario")
    private String phoneNumber;
    @SerializedName("Senha")
    private String password;
    /**
     * Primitive, so a request built without a position goes out as 0.0.
     */
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    /**
     * Primitive, so an unset establishment is sent as 0 rather than left out.
     */
    @SerializedName("EstabelecimentoId")
    private long stablishementId;
    @SerializedName("Endereco")
    private String address;
    @SerializedName("Cidade")
    private String city;
    @SerializedName("IdentificacaoTaxi")
    private String taxPrefix;
    /**
     * Stays null unless setQrCodeToken is called.
     */
    @SerializedName("QrCodeToken")
    private String qrCodeToken;
    /**
     * Defaults to false, so the first request says the passenger is not on board. Set it to true
     * only when resending after that 400.
     */
    @SerializedName("EmViagem")
    private boolean inTrip;

    public void setPhoneArea(String phoneArea) {
        this.phoneArea = phoneArea;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStablishementId(long stablishementId) {
        this.stablishementId = stablishementId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTaxPrefix(String taxPrefix) {
        this.taxPrefix = taxPrefix;
    }

    public void setQrCodeToken(String qrCodeToken) {
        this.qrCodeToken = qrCodeToken;
    }

    public void setInTrip(boolean inTrip) {
        this.inTrip = inTrip;
    }
}
