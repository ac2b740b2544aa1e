package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * An id and a name, as used by the spinner lists (banks, manufacturers, states, cities). The
 * spinners show toString, which is the name.
 */
public class BaseDriverResponse {

    @SerializedName("Id")
    private long id;

    @SerializedName("Nome")
    private String name;

    public BaseDriverResponse() {
    }

    public BaseDriverResponse(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
