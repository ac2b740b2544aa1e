package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

/**
 * The meta map sent with every PubNub message: the entity names the payload type and uuid the
 * sender. Keys are lower case, as PubNubService.publishMessage writes them.
 */
public class UserMetadata {

	@SerializedName("entity")
	private String entity;
	@SerializedName("uuid")
	private String uuid;

	public String getEntity() {
		return entity;
	}

	public String getUuid() {
		return uuid;
	}
}
