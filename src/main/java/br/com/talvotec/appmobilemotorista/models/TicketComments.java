package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Comments of one support ticket, oldest first as the server sends them.
 */
public class TicketComments {

    @Expose
    @SerializedName("Comments")
    private List<TicketComment> ticketComments;

    public List<TicketComment> getTicketComments() {
        return ticketComments;
    }
}
