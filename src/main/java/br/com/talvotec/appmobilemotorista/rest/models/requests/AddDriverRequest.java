/*
 * Holds one driver record for a request body, with Gson writing each field under its annotated
 * key.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddDriverRequest implements Serializable {

    /**
     * A primitive long, so an unset Id goes out as 0 instead of being left out of the JSON.
     */
    @SerializedName("Id")
    private long Id;

    @SerializedName("Nome")
    private String Nome;

    @SerializedName("Documento")
    private String Documento;

    /**
     * Kept as a String, so its date format is whatever the caller puts in; nothing converts or
     * checks it.
     */
    @SerializedName("DataNasc")
    private String DataNasc;

    /**
     * Primitive boolean: false unless setAtivo(true) is called, and always present in the JSON.
     */
    @SerializedName("Ativo")
    private boolean Ativo;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getDocumento() {
        return Documento;
    }

    public void setDocumento(String documento) {
        Documento = documento;
    }

    public String getDataNasc() {
        return DataNasc;
    }

    public void setDataNasc(String dataNasc) {
        DataNasc = dataNasc;
    }

    public boolean isAtivo() {
        return Ativo;
    }

    public void setAtivo(boolean ativo) {
        Ativo = ativo;
    }
}
