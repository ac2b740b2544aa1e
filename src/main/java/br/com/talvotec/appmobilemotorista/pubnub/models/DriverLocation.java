/*
 * Holds a driver's position update: coordinates, an estimated time of arrival and a bearing, each
 * read by Gson from its capitalised JSON key.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverLocation implements Serializable {

	/**
	 * The field name is capitalised, but the annotation alone ties it to the Coordinates key.
	 */
	@Expose
	@SerializedName("Coordinates")
	private Coordinate Coordinates;
	@Expose
	@SerializedName("EstimatedTimeArrival")
	private EstimatedTimeArrival estimatedTimeArrival;
	/**
	 * A primitive double, so a missing Bearing key yields 0.0, which cannot be told apart from a
	 * real bearing of zero.
	 */
	@Expose
	@SerializedName("Bearing")
	private double bearing;

	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public EstimatedTimeArrival getEstimatedTimeArrival() {
		return estimatedTimeArrival;
	}

	public void setEstimatedTimeArrival(
			EstimatedTimeArrival estimatedTimeArrival) {
		this.estimatedTimeArrival = estimatedTimeArrival;
	}

	public Coordinate getCoordinates() {
		return Coordinates;
	}

	public void setCoordinates(Coordinate coordinate) {
		Coordinates = coordinate;
	}

}
