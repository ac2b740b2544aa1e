/*
 * A Sugar ORM record pairing two int ids, which Gson reads from JSON under their @SerializedName
 * keys; both read as 0 when their key is absent.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class Terms extends SugarRecord{

    @SerializedName("ContratoId")
    private int idContract;

    @SerializedName("TermoId")
    private int idTerms;

    /**
     * Sugar ORM builds records through a no-argument constructor, so this one has to stay.
     */
    public Terms() {super();}

    public int getIdTerms() {
        return idTerms;
    }

    public void setIdTerms(int idTerms) {
        this.idTerms = idTerms;
    }

    public int getIdContract() {
        return idContract;
    }

    public void setIdContract(int idContract) {
        this.idContract = idContract;
    }

}
