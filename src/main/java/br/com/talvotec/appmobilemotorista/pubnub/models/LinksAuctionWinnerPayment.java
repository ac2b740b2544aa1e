/*
 * Holds the payment links of a won ride, one LinkHrefMethod for each of four keys: onPassenger,
 * withPassword, withoutPassword and getValue. A missing key leaves its field null.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksAuctionWinnerPayment implements Serializable {

    @SerializedName("onPassenger")
    private LinkHrefMethod onPassenger;

    @SerializedName("withPassword")
    private LinkHrefMethod withPassword;

    @SerializedName("withoutPassword")
    private LinkHrefMethod withoutPassword;

    /**
     * The field is named after its JSON key getValue, so its accessor reads getGetValue. Renaming
     * the field alone would not change the key, because the annotation pins it.
     */
    @SerializedName("getValue")
    private LinkHrefMethod getValue;


    public LinkHrefMethod getOnPassenger() {
        return onPassenger;
    }

    public void setOnPassenger(LinkHrefMethod onPassenger) {
        this.onPassenger = onPassenger;
    }

    public LinkHrefMethod getWithPassword() {
        return withPassword;
    }

    public void setWithPassword(LinkHrefMethod withPassword) {
        this.withPassword = withPassword;
    }

    public LinkHrefMethod getWithoutPassword() {
        return withoutPassword;
    }

    public void setWithoutPassword(LinkHrefMethod withoutPassword) {
        this.withoutPassword = withoutPassword;
    }

    public LinkHrefMethod getGetValue() {
        return getValue;
    }

    public void setGetValue(LinkHrefMethod getValue) {
        this.getValue = getValue;
    }
}
