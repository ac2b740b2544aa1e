package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

/**
 * "Notificacoes" part of Metadata: how many unread notifications the driver has.
 */
public class ExistsNewNotificationsResponse extends SugarRecord {

    @SerializedName("Quantidade")
    private long quantity;

    public ExistsNewNotificationsResponse() {
    }

    public long getQuantity() {
        return quantity;
    }
}
