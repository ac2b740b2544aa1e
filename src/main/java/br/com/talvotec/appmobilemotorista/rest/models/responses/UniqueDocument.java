/*
 * Holds one document definition received as JSON. Gson fills the four fields from the keys named
 * in the annotations, and the getters and setters pass them through unchanged.
 * RegisterService.getUniqueDocument returns one of these per country id.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * It is Serializable with no declared serialVersionUID, so the JVM derives the id from the class
 * shape; adding or renaming a field stops older serialized copies from loading.
 */
public class UniqueDocument implements Serializable {
    /**
     * If the "Id" key is absent, Gson leaves this at 0, and absent string keys leave their fields
     * null.
     */
    @SerializedName("Id")
    private long documentId;
    @SerializedName("Nome")
    private String documentName;
    @SerializedName("Mascara")
    private String mask;
    @SerializedName("Regex")
    private String regexValidation;

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public String getRegexValidation() {
        return regexValidation;
    }

    public void setRegexValidation(String regexValidation) {
        this.regexValidation = regexValidation;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
