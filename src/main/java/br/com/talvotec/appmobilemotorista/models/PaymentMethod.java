package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One payment method and whether the driver accepts it. Ids used by the app: 2 credit, 3 debit,
 * 4 money.
 */
public class PaymentMethod implements Serializable {

    @SerializedName("FormaPagamentoId")
    private long payId;
    @SerializedName("Ativo")
    private boolean active;

    public PaymentMethod() {
    }

    public PaymentMethod(long payId, boolean active) {
        this.payId = payId;
        this.active = active;
    }

    public long getPayId() {
        return payId;
    }

    public boolean isActive() {
        return active;
    }
}
