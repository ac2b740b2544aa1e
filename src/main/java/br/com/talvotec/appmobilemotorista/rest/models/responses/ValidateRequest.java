package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the register endpoints: error tells whether the server refused the data, message says
 * why.
 */
public class ValidateRequest {

    @SerializedName("Erro")
    private boolean error;
    @SerializedName("Mensagem")
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
