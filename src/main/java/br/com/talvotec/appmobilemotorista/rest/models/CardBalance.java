package br.com.talvotec.appmobilemotorista.rest.models;

import com.google.gson.annotations.SerializedName;

/**
 * Card balance (GET /cartao/saldo). Boxed, so a missing "Saldo" is null.
 */
public class CardBalance {

    @SerializedName("Saldo")
    private Double balance;

    public Double getBalance() {
        return balance;
    }
}
