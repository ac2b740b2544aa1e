/*
 * Carries the driver's unlock form to the server. Each setter fills one field, and the object is
 * then serialized under the JSON keys of its annotations. There are no getters, so this class
 * gives no way to read the values back.
 */
package br.com.talvotec.appmobilemotorista.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * Data typed by the driver to unlock the card (POST /cartao/desbloquear).
 */
public class UnlockCardRequest {

    @SerializedName("NumeroCartao")
    private String cardNumber;
    /**
     * Card expiry as typed; nothing here checks its format.
     */
    @SerializedName("Validade")
    private String shelfLife;
    @SerializedName("Cvv")
    private String cvv;
    @SerializedName("SenhaCartao")
    private String password;
    /**
     * Sent next to password; this class never compares the two.
     */
    @SerializedName("ConfirmacaoSenhaCartao")
    private String confirmPassword;
    @SerializedName("Cpf")
    private String cpf;
    @SerializedName("SenhaTalvotec")
    private String talvotecPassword;
    /**
     * Primitive, so it goes out as 0 if setTaxiId is never called.
     */
    @SerializedName("TaxistaId")
    private long taxiId;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setTalvotecPassword(String talvotecPassword) {
        this.talvotecPassword = talvotecPassword;
    }

    public void setTaxiId(long taxiId) {
        this.taxiId = taxiId;
    }
}
