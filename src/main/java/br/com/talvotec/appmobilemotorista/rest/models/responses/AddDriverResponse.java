/*
 * Carries the driver record returned after adding a driver, with Gson mapping each capitalized
 * JSON key to the field of the same name.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddDriverResponse implements Serializable {

    /**
     * Id and Ativo are primitives, so an absent key reads as 0 and false rather than null.
     */
    @SerializedName("Id")    private long Id;
    @SerializedName("Nome")    private String Nome;
    @SerializedName("Documento")    private String Documento;
    /**
     * DataNasc stays a raw string, and no date parsing happens here.
     */
    @SerializedName("DataNasc")    private String DataNasc;
    @SerializedName("Ativo")    private boolean Ativo;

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
