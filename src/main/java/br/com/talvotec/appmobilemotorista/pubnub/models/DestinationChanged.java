/*
 * Carries only the new dropoff for a destination change. Unlike most sibling models, it does not
 * implement Serializable.
 */
package br.com.talvotec.appmobilemotorista.pubnub.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DestinationChanged {

	@Expose
	@SerializedName("Dropoff")
	private Dropoff dropoff;

	public Dropoff getDropoff() {
		return dropoff;
	}

	public void setDropoff(Dropoff dropoff) {
		this.dropoff = dropoff;
	}

}
