/*
 * Holds the five links sent with a ride call: accept, refuse and ignore, plus auctionLoser and
 * auctionCancelled. Each is a LinkHrefMethod read from its lower-case key, and an absent key
 * leaves its field null.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksRideCall implements Serializable {

    @SerializedName("accept")
    private LinkHrefMethod accept;

    @SerializedName("refuse")
    private LinkHrefMethod refuse;

    @SerializedName("ignore")
    private LinkHrefMethod ignore;

    /**
     * These two keys sit beside the three answer links in the same JSON object, so one
     * LinkRideCall carries all five.
     */
    @SerializedName("auctionLoser")
    private LinkHrefMethod auctionLoser;

    @SerializedName("auctionCancelled")
    private LinkHrefMethod auctionCancelled;


    public LinkHrefMethod getAccept() {
        return accept;
    }

    public void setAccept(LinkHrefMethod accept) {
        this.accept = accept;
    }

    public LinkHrefMethod getRefuse() {
        return refuse;
    }

    public void setRefuse(LinkHrefMethod refuse) {
        this.refuse = refuse;
    }

    public LinkHrefMethod getIgnore() {
        return ignore;
    }

    public void setIgnore(LinkHrefMethod ignore) {
        this.ignore = ignore;
    }

    public LinkHrefMethod getAuctionLoser() {
        return auctionLoser;
    }

    public void setAuctionLoser(LinkHrefMethod auctionLoser) {
        this.auctionLoser = auctionLoser;
    }

    public LinkHrefMethod getAuctionCancelled() {
        return auctionCancelled;
    }

    public void setAuctionCancelled(LinkHrefMethod auctionCancelled) {
        this.auctionCancelled = auctionCancelled;
    }
}
