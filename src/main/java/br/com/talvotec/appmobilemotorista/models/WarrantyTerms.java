package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

/**
 * Insurance terms; terms is the HTML shown to the driver before accepting.
 */
public class WarrantyTerms {

    @SerializedName("Termo")
    private String terms;

    public String getTerms() {
        return terms;
    }
}
