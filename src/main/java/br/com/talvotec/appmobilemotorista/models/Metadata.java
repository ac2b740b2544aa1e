/*
 * Gson-mapped, Serializable bundle of app settings. It holds the card flags, the pending-terms
 * flag, call configuration, notifications, financial data, terms and a secure-option config. Any
 * nested object is null when its key is absent. Java serialization of an instance also serializes
 * the nested objects, so their types must support it.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metadata implements Serializable {

    /**
     * Se o Cartão está ativo
     */
    @SerializedName("CartaoAtivo")
    private boolean activeCard;

    /**
     * Se a Opção de Cartões deve aparecer ou não
     */
    @SerializedName("ExibirMenuCartao")
    private boolean showMenuCard;

    /**
     * Se Existe Termos Pendentes
     */
    @SerializedName("TermosPendentes")
    private boolean pendingTerms;

    /**
     * Call settings read from "ConfigChamada".
     */
    @SerializedName("ConfigChamada")
    private CallConfig callConfig;

    /**
     * Notification state read from "Notificacoes".
     */
    @SerializedName("Notificacoes")
    private ExistsNewNotificationsResponse notifications;

    /**
     * Read from "Financeiro". It carries its own CartaoAtivo and ExibirMenuCartao values, which
     * are kept separate from the same-named flags at this level.
     */
    @SerializedName("Financeiro")
    private FinancialMetadata financialMetadata;

    /**
     * Termos de aceite do Aplicativo
     */
    @SerializedName("TermoAceite")
    private Terms terms;

    /**
     * Holds the menu and popup flags of SecureConfig, read from the key given in the annotation.
     */
    @SerializedName("Sulamerica")
    private SecureConfig secureConfig;


    public boolean isShowMenuCard() {
        return showMenuCard;
    }

    public void setShowMenuCard(boolean showMenuCard) {
        this.showMenuCard = showMenuCard;
    }

    public boolean isActiveCard() {
        return activeCard;
    }

    public void setActiveCard(boolean activeCard) {
        this.activeCard = activeCard;
    }

    public boolean isPendingTerms() {
        return pendingTerms;
    }

    public void setPendingTerms(boolean pendingTerms) {
        this.pendingTerms = pendingTerms;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }

    public void setCallConfig(CallConfig callConfig) {
        this.callConfig = callConfig;
    }

    public ExistsNewNotificationsResponse getNotifications() {
        return notifications;
    }

    public void setNotifications(ExistsNewNotificationsResponse notifications) {
        this.notifications = notifications;
    }

    public FinancialMetadata getFinancialMetadata() {
        return financialMetadata;
    }

    public void setFinancialMetadata(FinancialMetadata financialMetadata) {
        this.financialMetadata = financialMetadata;
    }

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        this.terms = terms;
    }

    public SecureConfig getSecureConfig() {
        return secureConfig;
    }

    public void setSecureConfig(SecureConfig secureConfig) {
        this.secureConfig = secureConfig;
    }
}
