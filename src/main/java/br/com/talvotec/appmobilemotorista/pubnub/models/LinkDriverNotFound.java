/*
 * Wraps the links offered when no driver was found. The JSON key ride maps to the field
 * linkDriverNotFound, which holds a LinksDriverNotFound with a retry link.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkDriverNotFound implements Serializable {

    @Expose
    @SerializedName("ride")
    private LinksDriverNotFound linkDriverNotFound;

    public LinksDriverNotFound getLinkDriverNotFound() {
        return linkDriverNotFound;
    }

    public void setLinkDriverNotFound(LinksDriverNotFound linkDriverNotFound) {
        this.linkDriverNotFound = linkDriverNotFound;
    }
}
