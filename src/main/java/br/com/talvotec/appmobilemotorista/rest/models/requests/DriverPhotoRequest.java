package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Selfie sent to the register backend. content is the picture as PreferenceHelper stored it
 * (Base64 text).
 */
public class DriverPhotoRequest {

    @SerializedName("Content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
