/*
 * Wraps a single driver id under "Id" for a request body; an unset id is sent as 0.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteDriverRequest implements Serializable {

    @SerializedName("Id")
    private long Id;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }
}
