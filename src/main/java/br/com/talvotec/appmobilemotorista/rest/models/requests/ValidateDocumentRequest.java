/*
 * Bundles a document string with a document type id and a country id for a validation request
 * body. Both ids are boxed Longs, so one left null is left out of the JSON under Gson's default
 * settings, while the string is sent exactly as set.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateDocumentRequest implements Serializable {

    @SerializedName("TipoDocumentoId")
    private Long documentType;

    @SerializedName("DocumentoUnico")
    private String document;

    @SerializedName("PaisId")
    private Long countryId;

    public Long getDocumentType() {
        return documentType;
    }

    public void setDocumentType(Long documentType) {
        this.documentType = documentType;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }
}
