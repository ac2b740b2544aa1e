/*
 * Read-only pair of an id and a text from "Id" and "Mensagem"; there are no setters, so the values
 * come from deserialization.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

public class ClientMessageResponse {

    @SerializedName("Id")
    private long id;

    @SerializedName("Mensagem")
    private String message;

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
