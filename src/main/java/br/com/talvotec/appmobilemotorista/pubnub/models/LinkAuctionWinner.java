/*
 * Groups the action links of a won ride under three lower-case JSON keys, ride, payment and
 * cancel, each holding a further object of named links.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkAuctionWinner implements Serializable {

    @SerializedName("ride")
    private LinksAuctionWinnerRide linksAuctionWinnerRide;
    @SerializedName("payment")
    private LinksAuctionWinnerPayment linksAuctionWinnerPayment;
    @SerializedName("cancel")
    private LinksAuctionWinnerCancel linksAuctionWinnerCancel;


    public LinksAuctionWinnerRide getLinksAuctionWinnerRide() {
        return linksAuctionWinnerRide;
    }

    public void setLinksAuctionWinnerRide(LinksAuctionWinnerRide linksAuctionWinnerRide) {
        this.linksAuctionWinnerRide = linksAuctionWinnerRide;
    }

    public LinksAuctionWinnerPayment getLinksAuctionWinnerPayment() {
        return linksAuctionWinnerPayment;
    }

    public void setLinksAuctionWinnerPayment(LinksAuctionWinnerPayment linksAuctionWinnerPayment) {
        this.linksAuctionWinnerPayment = linksAuctionWinnerPayment;
    }

    public LinksAuctionWinnerCancel getLinksAuctionWinnerCancel() {
        return linksAuctionWinnerCancel;
    }

    public void setLinksAuctionWinnerCancel(LinksAuctionWinnerCancel linksAuctionWinnerCancel) {
        this.linksAuctionWinnerCancel = linksAuctionWinnerCancel;
    }
}
