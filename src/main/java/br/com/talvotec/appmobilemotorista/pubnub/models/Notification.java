/*
 * Carries the settings a messaging client needs: an SSL flag, origin host, UUID, subscribe,
 * publish and auth keys, and a list of channels. The fields use capitalised names matching their
 * JSON keys. Every value is a reference type, so any key missing from the payload comes back as
 * null, Ssl included.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {

	@SerializedName("Ssl")
	private Boolean Ssl;
	@SerializedName("Origin")
	private String Origin;
	@SerializedName("UUID")
	private String UUID;
	@SerializedName("SubscribeKey")
	private String SubscribeKey;
	@SerializedName("PublishKey")
	private String PublishKey;
	@SerializedName("AuthKey")
	private String AuthKey;
	/**
	 * Uses the same Channel type as AuctionWinner and RideCall, so one channel format serves all
	 * three.
	 */
	@SerializedName("Channels")
	private List<Channel> Channels;


    public List<Channel> getChannels() {
		return Channels;
	}

	public void setChannels(List<Channel> channels) {
		Channels = channels;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	public String getSubscribeKey() {
		return SubscribeKey;
	}

	public void setSubscribeKey(String subscribeKey) {
		SubscribeKey = subscribeKey;
	}

	public String getPublishKey() {
		return PublishKey;
	}

	public void setPublishKey(String publishKey) {
		PublishKey = publishKey;
	}

	public String getAuthKey() {
		return AuthKey;
	}

	public void setAuthKey(String authKey) {
		AuthKey = authKey;
	}

	public String getOrigin() {
		return Origin;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public Boolean getSsl() {
		return Ssl;
	}

	public void setSsl(Boolean ssl) {
		Ssl = ssl;
	}
}
