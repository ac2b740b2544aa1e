package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One comment of a support ticket. The helpdesk Gson reads only @Expose fields.
 */
public class TicketComment {

    @Expose
    @SerializedName("Body")
    private String body;

    @Expose
    @SerializedName("CreatedAt")
    private Date createdAt;

    public String getBody() {
        return body;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
