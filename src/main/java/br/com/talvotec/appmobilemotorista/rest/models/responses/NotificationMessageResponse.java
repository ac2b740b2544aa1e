package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * One notification as the server sends it. date is the server's JSON date text; body is sent by
 * the details request.
 */
public class NotificationMessageResponse {

    @SerializedName("Id")
    private long id;
    @SerializedName("Data")
    private String date;
    @SerializedName("Titulo")
    private String title;
    @SerializedName("Descricao")
    private String description;
    @SerializedName("Mensagem")
    private String body;

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBody() {
        return body;
    }
}
