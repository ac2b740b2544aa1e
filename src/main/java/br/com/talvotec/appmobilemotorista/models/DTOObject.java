/*
 * Base for Gson-mapped objects carrying an "Id". setId silently ignores negative values.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

public abstract class DTOObject {

	@SerializedName("Id")
	private long id;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		if (id >= 0)
			this.id = id;
	}
}
