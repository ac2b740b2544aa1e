/*
 * A set of boolean flags that Gson fills from the JSON keys given by @SerializedName. They are
 * primitives, so any flag whose key is missing reads as false. Every field except
 * requestTalvotecPassword has both a getter and a setter.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnlockCard implements Serializable {

    @SerializedName(value = "PedirNumeroCartao")
    private boolean requestNumberCard;

    @SerializedName(value = "Pedir4UltDigitosCartao")
    private boolean request4LastDigitsCard;

    @SerializedName(value = "PedirSenhaCartao")
    private boolean requestPassword;

    @SerializedName(value = "PedirConfirmacaoSenhaCartao")
    private boolean requestConfirmPassword;

    @SerializedName(value = "PedirSenhaTalvotec")
    private boolean requestTalvotecPassword;

    @SerializedName(value = "PedirCvv")
    private boolean requestCvv;

    @SerializedName(value = "PedirValidade")
    private boolean requestValidate;

    @SerializedName(value = "OpcionalCelular")
    private boolean optionalCellPhone;

    /**
     * The no-argument constructor leaves every flag false until Gson or a setter changes it.
     */
    public UnlockCard() {
    }

    public boolean isRequestNumberCard() {
        return requestNumberCard;
    }

    public void setRequestNumberCard(boolean requestNumberCard) {
        this.requestNumberCard = requestNumberCard;
    }

    public boolean isRequest4LastDigitsCard() {
        return request4LastDigitsCard;
    }

    public void setRequest4LastDigitsCard(boolean request4LastDigitsCard) {
        this.request4LastDigitsCard = request4LastDigitsCard;
    }

    public boolean isRequestCvv() {
        return requestCvv;
    }

    public void setRequestCvv(boolean requestCvv) {
        this.requestCvv = requestCvv;
    }

    public boolean isRequestValidate() {
        return requestValidate;
    }

    public void setRequestValidate(boolean requestValidate) {
        this.requestValidate = requestValidate;
    }

    public boolean isRequestPassword() {
        return requestPassword;
    }

    public void setRequestPassword(boolean requestPassword) {
        this.requestPassword = requestPassword;
    }

    public boolean isRequestConfirmPassword() {
        return requestConfirmPassword;
    }

    public void setRequestConfirmPassword(boolean requestConfirmPassword) {
        this.requestConfirmPassword = requestConfirmPassword;
    }

    public boolean isOptionalCellPhone() {
        return optionalCellPhone;
    }

    public void setOptionalCellPhone(boolean optionalCellPhone) {
        this.optionalCellPhone = optionalCellPhone;
    }

    /**
     * requestTalvotecPassword has a getter but no setter, so outside code cannot change it. Its
     * value comes from Gson, which sets fields by reflection, or it stays false.
     */
    public boolean isRequestTalvotecPassword() {
        return requestTalvotecPassword;
    }
}
