/*
 * Gathers what arrives for a ride the driver has won: passenger, pickup and dropoff places,
 * channels, feature flags, action links, a chat URI and an optional resumed call. Gson fills each
 * field from its capitalised JSON key, and DriverSessionState nests an instance of this class.
 * Nothing here validates or derives values, so each getter returns exactly what was parsed or set,
 * possibly null.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import br.com.talvotec.appmobilemotorista.models.ResumedCall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AuctionWinner implements Serializable {

	@Expose
	@SerializedName("Passenger")
	private Passenger passenger;
	@Expose
	@SerializedName("Pickup")
	private Pickup pickup;
	@Expose
	@SerializedName("Channels")
	private List<Channel> channels;
	@Expose
	@SerializedName("Dropoff")
	private Dropoff dropoff;
	@Expose
	@SerializedName("Attributes")
	private Attributes attributes;
	@Expose
	@SerializedName("Links")
	private LinkAuctionWinner linkAuctionWinner;
	/**
	 * This flag is separate from the showRideValue inside Attributes. The two are parsed from
	 * different places in the payload, and this class does not combine them.
	 */
	@Expose
	@SerializedName("ShowRideValue")
	private Boolean showRideValue;

	@Expose
	@SerializedName("ChatUri")
	private String chatUri;

	/**
	 * A boxed Boolean, so an absent HasDirectMessage key leaves null rather than false.
	 */
	@Expose
	@SerializedName("HasDirectMessage")
    private Boolean hasDirectMessage;

    /**
     * Written out as ResumedCall, but reading also accepts the lower-case resumedCall key.
     */
    @Expose
    @SerializedName(alternate = "resumedCall", value = "ResumedCall")
    private ResumedCall resumedCall;

	public Boolean getHasDirectMessage() {
		return hasDirectMessage;
	}

	public void setHasDirectMessage(Boolean hasDirectMessage) {
		this.hasDirectMessage = hasDirectMessage;
	}

    public ResumedCall getResumedCall() {
        return resumedCall;
    }

    public void setResumedCall(ResumedCall resumedCall) {
        this.resumedCall = resumedCall;
    }

    public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public Passenger getPassenger() {
		return passenger;
	}

	public void setPassenger(Passenger passenger) {
		this.passenger = passenger;
	}

	public Pickup getPickup() {
		return pickup;
	}

	public void setPickup(Pickup pickup) {
		this.pickup = pickup;
	}

	public Dropoff getDropoff() {
		return dropoff;
	}

	public void setDropoff(Dropoff dropoff) {
		this.dropoff = dropoff;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public LinkAuctionWinner getLinkAuctionWinner() {
		return linkAuctionWinner;
	}

	public void setLinkAuctionWinner(LinkAuctionWinner linkAuctionWinner) {
		this.linkAuctionWinner = linkAuctionWinner;
	}

	public Boolean getShowRideValue() {
		return showRideValue;
	}

	public void setShowRideValue(Boolean showRideValue) {
		this.showRideValue = showRideValue;
	}

	public String getChatUri() {
		return chatUri;
	}

	public void setChatUri(String chatUri) {
		this.chatUri = chatUri;
	}

}
