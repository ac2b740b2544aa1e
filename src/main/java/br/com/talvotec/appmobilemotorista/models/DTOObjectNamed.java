/*
 * Adds a name, read from "Descricao", to DTOObject. toString returns that name, so instances can
 * be shown directly as text.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

public class DTOObjectNamed extends DTOObject {
	@SerializedName("Descricao")
	private String name;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DTOObjectNamed(int id, String name) {

	}

	/**
	 * Copies id and text from a DTOMsg. A negative id is dropped by setId, leaving the id at 0.
	 */
	public DTOObjectNamed(DTOMsg msg) {
		setId(msg.getId());
		setName(msg.getName());
	}

	public DTOObjectNamed() {
		this.setId(0);
		this.setName("");
	}

	public DTOObjectNamed(String name) {
		this();
		this.setName(name);
	}

	@Override
	public String toString() {
		// Returns null whenever name is null.
		return this.getName();
	}
}
