/*
 * Stored through Sugar ORM and filled by Gson from the "Financeiro" section of Metadata. It holds
 * the account type, whether the card is active, whether the card menu shows, and card-unlock data.
 * Plain getters and setters only.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class FinancialMetadata extends SugarRecord {

    /**
     * Tipo de Conta
     */
    @SerializedName("TipoConta")
    private String accountType;
    /**
     * Se o Cartão está ativo
     */
    @SerializedName("CartaoAtivo")
    private boolean activeCard;
    /**
     * Se a Opção de Cartões deve aparecer ou não
     */
    @SerializedName("ExibirMenuCartao")
    private boolean showCardMenu;

    /**
     * Nested card-unlock data read from "Desbloqueio". It is null when the key is absent.
     */
    @SerializedName("Desbloqueio")
    private UnlockCard unlockCard;

    public UnlockCard getUnlockCard() {
        return unlockCard;
    }

    public void setUnlockCard(UnlockCard unlockCard) {
        this.unlockCard = unlockCard;
    }

    public boolean isShowCardMenu() {
        return showCardMenu;
    }

    public void setShowCardMenu(boolean showCardMenu) {
        this.showCardMenu = showCardMenu;
    }

    public boolean isActiveCard() {
        return activeCard;
    }

    public void setActiveCard(boolean activeCard) {
        this.activeCard = activeCard;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
