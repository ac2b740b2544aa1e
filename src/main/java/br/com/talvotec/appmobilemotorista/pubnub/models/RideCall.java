/*
 * Represents a ride offer sent to a driver. It holds an expiry, a delay, car category, offer text,
 * person type, pickup and dropoff, payment methods, a colour, a company name, an estimated value,
 * channels and the links for answering the offer. Gson fills each field from its capitalised key.
 * No field carries @Expose, unlike AuctionWinner.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RideCall implements Serializable {
    /**
     * Kept as a raw string. Nothing here parses it into a date, so its format is whatever the
     * sender used.
     */
    @SerializedName("ExpiresAt")
    private String expiresAt;
    @SerializedName("Channels")
    private List<Channel> channels;
    /**
     * A primitive long, so a missing Delay key reads as 0. This class does not state the unit.
     */
    @SerializedName("Delay")
    private long delay;
    @SerializedName("CarCategory")
    private String carCategory;
    @SerializedName("OfferDescription")
    private String offerDescription;
    @SerializedName("PersonType")
    private String personType;
    @SerializedName("Pickup")
    private Pickup pickup;
    /**
     * A plain array, not a List. A missing key leaves it null rather than empty, so check for null
     * before looping over it.
     */
    @SerializedName("PaymentMethods")
    private String[] paymentMethods;
    @SerializedName("Links")
    private LinkRideCall links;
    /**
     * Kept as text. Nothing here converts it into a colour value.
     */
    @SerializedName("ColorHexadecimal")
    private String colorHexadecimal;

	@SerializedName("CompanyName")
	private String companyName;

    @SerializedName("Dropoff")
    private Dropoff dropoff;

	/**
	 * A boxed Double, so an absent estimate stays null instead of 0.0, unlike delay, which is a
	 * primitive.
	 */
	@SerializedName("EstimatedValue")
	private Double estimatedValue;

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public String getCarCategory() {
		return carCategory;
	}

	public void setCarCategory(String carCategory) {
		this.carCategory = carCategory;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public Pickup getPickup() {
		return pickup;
	}

	public void setPickup(Pickup pickup) {
		this.pickup = pickup;
	}

	public String[] getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(String[] paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public LinkRideCall getLinks() {
		return links;
	}

	public void setLinks(LinkRideCall links) {
		this.links = links;
	}

	public String getColorHexadecimal() {
		return colorHexadecimal;
	}

	public void setColorHexadecimal(String colorHexadecimal) {
		this.colorHexadecimal = colorHexadecimal;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

    public Dropoff getDropoff() {
        return dropoff;
    }

    public void setDropoff(Dropoff dropoff) {
        this.dropoff = dropoff;
    }

	public Double getEstimatedValue() {
		return estimatedValue;
	}

	public void setEstimatedValue(Double estimatedValue) {
		this.estimatedValue = estimatedValue;
	}
}
