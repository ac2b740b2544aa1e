package br.com.talvotec.appmobilemotorista.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One transaction of the card statement. The statement screen groups consecutive transactions of
 * the same month into one section.
 */
public class CardExtract {

    @SerializedName("Mes")
    private int month;
    @SerializedName("Data")
    private String date;
    @SerializedName("Descricao")
    private String description;
    @SerializedName("Valor")
    private Double value;

    public int getMonth() {
        return month;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public Double getValue() {
        return value;
    }

    /**
     * Answer of GET /cartao/extrato: the transactions of the asked period, newest month first.
     */
    public static class CardExtractHolder {

        @SerializedName("Transacoes")
        private List<CardExtract> transactions;

        public List<CardExtract> getTransactions() {
            return transactions;
        }
    }
}
