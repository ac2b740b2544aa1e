/*
 * Holds a message with a numeric id and text, filled either by Gson through the field annotations
 * or by loadFromJSon from an org.json object. loadFromJSon caches the raw incoming JSON text, and
 * toJSon returns that cache or builds a two-field JSON string once and caches it. setId and
 * setName do not clear the cache, so after toJSon or loadFromJSon has run, later changes do not
 * appear in its output.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.utils.JsonUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class DTOMsg {

	@SerializedName("Id")
	private long id;
	@SerializedName("Mensagem")
	private String name;
	/**
	 * Cached JSON text. It stays null until loadFromJSon succeeds or toJSon first runs.
	 */
	private String toJson;

	public DTOMsg() {

	}

	public DTOMsg(String name) {
		// Delegates with id 0, so a message built from text alone has id 0.
		this(0, name);
	}

	/**
	 * The int id is widened to long by setId.
	 */
	public DTOMsg(int id, String name) {
		this();
		this.setId(id);
		this.setName(name);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns false for null input, and also when any exception is thrown; that exception is
	 * recorded to Crashlytics. Fields assigned before the failure keep their new values. If
	 * neither date key is present, the id is left unchanged.
	 */
	public boolean loadFromJSon(JSONObject json) {
		if (json == null)
			return false;
		try {
			// DataEnvioId is preferred. Otherwise the DataEnvio date string is parsed and its
			// epoch milliseconds become the id, so the id doubles as a send timestamp.
			if (JsonUtils.hasValue(json, "DataEnvioId")) {
				this.setId(json.getLong("DataEnvioId"));
			} else if (JsonUtils.hasValue(json, "DataEnvio")) {
				String dataMsg = json.getString("DataEnvio");
				this.setId(BLLUtil.parseJSONDate(dataMsg).getTime());
			}
			if (JsonUtils.hasValue(json, "Mensagem")) {
				this.setName(json.getString("Mensagem"));
			}
			// Caches the whole incoming object, including any keys other than Id and Mensagem, so
			// toJSon returns it verbatim.
			this.toJson = json.toString();
			return true;
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
		return false;
	}

	/**
	 * Recupera via cache de memória o Json desse DTO
	 */
	public String toJSon() {
		if (this.toJson != null)
			return toJson;
		// Example: id 5 and name he said "hi" give {"Id":5, "Mensagem":"he said \"hi\""}.
		// JSONObject.quote adds the quotes and escapes. A null name gives a JSON null.
		return toJson = "{\"Id\":" + getId() + ", \"Mensagem\":" + (getName() == null ? "null" : JSONObject.quote(getName())) + "}";
	}
}
