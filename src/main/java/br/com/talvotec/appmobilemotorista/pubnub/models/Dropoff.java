package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Destination of the ride. Both parts stay null when their keys are missing.
 */
public class Dropoff implements Serializable {

	@Expose
	@SerializedName("Input")
	private String input;
	@Expose
	@SerializedName("Coordinates")
	private Coordinate coordinate;

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}
}
