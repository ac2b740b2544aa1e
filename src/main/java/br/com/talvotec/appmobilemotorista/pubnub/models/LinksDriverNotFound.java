/*
 * Holds the single retry link sent when no driver was found. It stays null if the retry key is
 * missing.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksDriverNotFound implements Serializable{

    @Expose
    @SerializedName("retry")
    private LinkHrefMethod retry;

    public LinkHrefMethod getRetry() {
        return retry;
    }

    public void setRetry(LinkHrefMethod retry) {
        this.retry = retry;
    }
}
