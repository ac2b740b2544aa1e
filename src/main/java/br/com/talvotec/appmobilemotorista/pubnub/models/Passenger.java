/*
 * Name and phone of the passenger, read under the Name and Phone keys. It is Serializable like the
 * other PubNub payload models.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passenger shown to the driver once the ride is won.
 */
public class Passenger implements Serializable {

	/**
	 * Stays null when the key is missing from the message.
	 */
	@Expose
	@SerializedName("Name")
	private String name;
	@Expose
	@SerializedName("Phone")
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
