/*
 * Persists a message text with a send id as a Sugar ORM record; Gson maps DataEnvioId and Mensagem
 * onto the two fields.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class DTOMessage extends SugarRecord {
    @SerializedName("DataEnvioId")
    private long sendId;
    @SerializedName("Mensagem")
    private String name;

    public DTOMessage() {
    }

    /**
     * Chains to the no-argument constructor, then sets both fields through their setters.
     */
    public DTOMessage(long sendId, String name) {
        this();
        setSendId(sendId);
        setName(name);
    }

    public long getSendId() {
        return sendId;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
