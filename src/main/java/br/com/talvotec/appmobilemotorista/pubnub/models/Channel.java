/*
 * Describes one channel by name, type and action, with read and write permission flags. The Java
 * fields are capitalised, but @SerializedName fixes the JSON keys, so renaming a field does not
 * change the wire format.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {
	@SerializedName("Name")
	private String Name;
	@SerializedName("Type")
	private String Type;
	@SerializedName("Action")
	private String Action;
	/**
	 * Write and Read are boxed Booleans, so absent keys leave them null, not false.
	 */
	@SerializedName("Write")
	private Boolean Write;
	@SerializedName("Read")
	private Boolean Read;

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Boolean getWrite() {
		return Write;
	}

	public void setWrite(Boolean write) {
		Write = write;
	}

	public Boolean getRead() {
		return Read;
	}

	public void setRead(Boolean read) {
		Read = read;
	}

}
