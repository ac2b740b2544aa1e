/*
 * Latitude and longitude of a ride point, read from a PubNub payload. The class is Serializable
 * because Serializable payloads such as Dropoff hold it as a field.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Primitive values, so missing keys read as 0, which callers treat as "no position".
 */
public class Coordinate implements Serializable {

	/**
	 * Defaults to 0.0, so a real point on the equator or the prime meridian looks the same as a
	 * missing one.
	 */
	@Expose
	@SerializedName("Latitude")
	private double latitude;
	@Expose
	@SerializedName("Longitude")
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
