/*
 * Snapshot of a driver's session: an integer status plus objects for a won auction, an ongoing
 * ride and a completed ride. Each object is filled only when its key is present and is otherwise
 * null.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverSessionState implements Serializable {

	/**
	 * A primitive int, so a payload without Status also reads as 0. This class gives no meaning to
	 * the individual values.
	 */
	@Expose
	@SerializedName("Status")
	private int status;
	@Expose
	@SerializedName("AuctionWinner")
	private AuctionWinner auctionWinner;
	@Expose
	@SerializedName("OnRide")
	private OnRide onRide;
	@Expose
	@SerializedName("RideCompleted")
	private RideCompleted rideCompleted;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public AuctionWinner getAuctionWinner() {
		return auctionWinner;
	}

	public void setAuctionWinner(AuctionWinner auctionWinner) {
		this.auctionWinner = auctionWinner;
	}

	public OnRide getOnRide() {
		return onRide;
	}

	public void setOnRide(OnRide onRide) {
		this.onRide = onRide;
	}

	public RideCompleted getRideCompleted() {
		return rideCompleted;
	}

	public void setRideCompleted(RideCompleted rideCompleted) {
		this.rideCompleted = rideCompleted;
	}

}
