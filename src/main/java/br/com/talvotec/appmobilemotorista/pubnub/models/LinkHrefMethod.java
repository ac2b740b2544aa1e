package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One link of a payload: the absolute URL the app calls for that action.
 */
public class LinkHrefMethod implements Serializable {

	@SerializedName("href")
	private String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
