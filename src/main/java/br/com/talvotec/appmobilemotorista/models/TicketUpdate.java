/*
 * Body of a ticket update. Values go in only through the setters, and each field is written under
 * the JSON key named in its @SerializedName. There are no getters, so a built instance can't be
 * read back through this class.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * New comment added to ticket id by user (POST /api/ticket/UpdateTicket).
 */
public class TicketUpdate {

    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("Comment")
    private String comment;

    @Expose
    @SerializedName("User")
    private TicketUser user;

    /**
     * Boxed, so the id stays null until this setter is called.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUser(TicketUser user) {
        this.user = user;
    }
}
