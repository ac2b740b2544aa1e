/*
 * Author details for a ticket update, filled through setters and written under the keys Id, Email
 * and Name.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Author of a ticket comment.
 */
public class TicketUser {

    /**
     * Primitive, so an author whose id was never set goes out as 0.
     */
    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("Name")
    private String name;

    public void setId(long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
