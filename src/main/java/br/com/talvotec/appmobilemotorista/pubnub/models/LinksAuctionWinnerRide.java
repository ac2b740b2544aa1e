/*
 * Holds the two progress links of a won ride, start and finish. Each is a LinkHrefMethod read from
 * a lower-case key and is null when that key is absent.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksAuctionWinnerRide implements Serializable{

    @SerializedName("start")
    private LinkHrefMethod start;
    @SerializedName("finish")
    private LinkHrefMethod finish;

    public LinkHrefMethod getStart() {
        return start;
    }

    public void setStart(LinkHrefMethod start) {
        this.start = start;
    }

    public LinkHrefMethod getFinish() {
        return finish;
    }

    public void setFinish(LinkHrefMethod finish) {
        this.finish = finish;
    }
}
