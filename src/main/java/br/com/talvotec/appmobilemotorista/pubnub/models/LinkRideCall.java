/*
 * Wraps the links of a ride call. The JSON key ride is read into a LinksRideCall that holds the
 * accept, refuse and other action links.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkRideCall implements Serializable {

    @SerializedName("ride")
    private LinksRideCall linkRideCall;

    public LinksRideCall getLinkRideCall() {
        return linkRideCall;
    }

    public void setLinkRideCall(LinksRideCall linkRideCall) {
        this.linkRideCall = linkRideCall;
    }
}
