package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of the driver data sections edited by the register forms: the review status of the
 * section. Boxed, so a section never reviewed reads null.
 */
public class BaseDataDriver implements Serializable {

    @Expose
    @SerializedName("Status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
