/*
 * Sugar-stored pairing of a user id with a DTOLocation. Because userId is unique, each user has at
 * most one stored row.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class LocationWrapper extends SugarRecord {

	private DTOLocation location;
	@Unique
	private Long userId;

	public LocationWrapper() {

	}

	/**
	 * The primitive id is boxed into the Long field, so this constructor never leaves userId null.
	 */
	public LocationWrapper(long userId) {
		this.userId = userId;
	}

	public DTOLocation getLocation() {
		return location;
	}

	public void setLocation(DTOLocation location) {
		this.location = location;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
