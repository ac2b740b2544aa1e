/*
 * Describes a pickup place: the free-text Input, city, state, country, a landmark and the
 * coordinates. No field is checked, so any of them may be null after parsing.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pickup implements Serializable {

	@SerializedName("Input")
	private String Input;
	@SerializedName("City")
	private String City;
	@SerializedName("State")
	private String State;
	@SerializedName("Country")
	private String Country;
	@SerializedName("Landmark")
	private String Landmark;
	/**
	 * Shares the Coordinate type with DriverLocation. The capitalised field is mapped to its key
	 * only by the annotation.
	 */
	@SerializedName("Coordinates")
	private Coordinate Coordinates;

	public String getInput() {
		return Input;
	}

	public void setInput(String input) {
		Input = input;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getLandmark() {
		return Landmark;
	}

	public void setLandmark(String landmark) {
		Landmark = landmark;
	}

	public Coordinate getCoordinates() {
		return Coordinates;
	}

	public void setCoordinates(Coordinate coordinate) {
		Coordinates = coordinate;
	}

}
