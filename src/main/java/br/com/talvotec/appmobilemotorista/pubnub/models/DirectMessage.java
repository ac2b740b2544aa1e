package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Chat text exchanged on the ride channel, both published and received.
 */
public class DirectMessage implements Serializable {

	@SerializedName("Message")
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
