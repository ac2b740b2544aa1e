package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

/**
 * Card movement not yet in the statement (GET /cartao/movimentacoes), listed after the statement
 * sections.
 */
public class ExtractCardStatus {

    @SerializedName("Data")
    private String date;
    @SerializedName("Descricao")
    private String description;
    @SerializedName("Valor")
    private Double value;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public Double getValue() {
        return value;
    }
}
