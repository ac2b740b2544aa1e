package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Sent when another driver won the ride. Only its channel changes are read; the list is null when "Channels" is missing.
 */
public class AuctionLoser implements Serializable {

	@SerializedName("Channels")
	private List<Channel> channels;

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}
}
