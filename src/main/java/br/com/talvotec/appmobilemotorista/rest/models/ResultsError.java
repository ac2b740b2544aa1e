/*
 * Maps the "ModelState" object of an error body to three string arrays, one per JSON key; a key
 * missing from the body leaves its getter returning null.
 */
package br.com.talvotec.appmobilemotorista.rest.models;

import com.google.gson.annotations.SerializedName;

public class ResultsError {

    @SerializedName("EmViagem")
    private String[] payWithUnitCard;

    @SerializedName("Cabecalho")
    private String[] headerError;

    @SerializedName("Descricao")
    private String[] descriptionError;

    public String[] getPayWithUnitCard() {
        return payWithUnitCard;
    }

    public String[] getHeaderError() {
        return headerError;
    }

    public String[] getDescriptionError() {
        return descriptionError;
    }
}
