/*
 * Holds one link for each cancellation reason on a won ride: traffic, accident, personal problem
 * and mechanical failure. Each is a LinkHrefMethod read from a lower-case camelCase key. A reason
 * the payload omits stays null, so callers should check a link before using it.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksAuctionWinnerCancel implements Serializable {

    @SerializedName("traffic")
    private LinkHrefMethod traffic;
    @SerializedName("accident")
    private LinkHrefMethod accident;
    @SerializedName("personalProblem")
    private LinkHrefMethod personalProblem;
    @SerializedName("mechanicalFailure")
    private LinkHrefMethod mechanicalFailure;

    public LinkHrefMethod getTraffic() {
        return traffic;
    }

    public void setTraffic(LinkHrefMethod traffic) {
        this.traffic = traffic;
    }

    public LinkHrefMethod getAccident() {
        return accident;
    }

    public void setAccident(LinkHrefMethod accident) {
        this.accident = accident;
    }

    public LinkHrefMethod getPersonalProblem() {
        return personalProblem;
    }

    public void setPersonalProblem(LinkHrefMethod personalProblem) {
        this.personalProblem = personalProblem;
    }

    public LinkHrefMethod getMechanicalFailure() {
        return mechanicalFailure;
    }

    public void setMechanicalFailure(LinkHrefMethod mechanicalFailure) {
        this.mechanicalFailure = mechanicalFailure;
    }
}
