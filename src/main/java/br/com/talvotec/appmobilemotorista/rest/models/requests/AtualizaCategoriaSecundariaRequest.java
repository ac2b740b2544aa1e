/*
 * Pairs a category id with a true/false flag for a request body; both are primitives, so unset
 * values are sent as 0 and false rather than left out.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

public class AtualizaCategoriaSecundariaRequest {

    @SerializedName("CategoriaId")
    private long catgoryId;

    @SerializedName("Aceito")
    private boolean accept;

    public long getCatgoryId() {
        return catgoryId;
    }

    public void setCatgoryId(long catgoryId) {
        this.catgoryId = catgoryId;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }
}
