/*
 * Holds three optional boolean flags that Gson reads from JSON. Each is a Boolean wrapper, so a
 * key missing from the payload leaves the field null rather than false, and callers must check for
 * null.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attributes implements Serializable {

	@SerializedName("HasTaximeter")
	private Boolean hasTaximeter;
	@SerializedName("HasPassword")
	private Boolean hasPassword;
	/**
	 * Written out as showRideValue, but reading also accepts ShowRideValue, so either casing fills
	 * this field.
	 */
	@SerializedName(alternate = "ShowRideValue", value = "showRideValue")
	private Boolean showRideValue;

	public Boolean getHasTaximeter() {
		return hasTaximeter;
	}

	public void setHasTaximeter(Boolean hasTaximeter) {
		this.hasTaximeter = hasTaximeter;
	}

	public Boolean getHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(Boolean hasPassword) {
		this.hasPassword = hasPassword;
	}

	public Boolean getShowRideValue() {
		return showRideValue;
	}

	public void setShowRideValue(Boolean showRideValue) {
		this.showRideValue = showRideValue;
	}

}
