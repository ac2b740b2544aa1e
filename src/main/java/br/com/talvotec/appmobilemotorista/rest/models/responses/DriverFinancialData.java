/*
 * Holds a driver's banking details and accepted payment methods, mapped from JSON by Gson on top
 * of BaseDataDriver. The account type is stored as a string and can be set either raw or from an
 * AccountType enum. Both of those setters write the same field.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import br.com.talvotec.appmobilemotorista.enumerations.AccountType;
import br.com.talvotec.appmobilemotorista.models.PaymentMethod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DriverFinancialData extends BaseDataDriver {

    @Expose
    @SerializedName("BancoId")
    private Long bankId;

    @Expose
    @SerializedName("Agencia")
    private String agency;

    /**
     * Agency and account numbers and their check digits are separate strings, kept as received
     * with no validation.
     */
    @Expose
    @SerializedName("DigitoAgencia")
    private String digitAgency;

    @Expose
    @SerializedName("ContaCorrente")
    private String checkingAccount;

    @Expose
    @SerializedName("DigitoContaCorrente")
    private String digitCheckingAccount;

    @Expose
    @SerializedName("TipoConta")
    private String accountType;

    /**
     * Starts as an empty list, so an object built in code, or parsed without FormasPagamento,
     * returns an empty list rather than null. Calling setPaymentMethods(null) undoes that.
     */
    @Expose
    @SerializedName("FormasPagamento")
    private List<PaymentMethod> paymentMethods = new ArrayList<>();

    public DriverFinancialData() {
    }

    /**
     * Returns the live list, so callers that add or remove entries change this object directly.
     */
    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Stores type.getAccountValue(), so getAccountType then returns that enum's value; a null type
     * throws NullPointerException.
     */
    public void setAccount(AccountType type){
        this.accountType = type.getAccountValue();
    }

    public String getDigitCheckingAccount() {
        return digitCheckingAccount;
    }

    public void setDigitCheckingAccount(String digitCheckingAccount) {
        this.digitCheckingAccount = digitCheckingAccount;
    }

    public String getCheckingAccount() {
        return checkingAccount;
    }

    public void setCheckingAccount(String checkingAccount) {
        this.checkingAccount = checkingAccount;
    }

    public String getDigitAgency() {
        return digitAgency;
    }

    public void setDigitAgency(String digitAgency) {
        this.digitAgency = digitAgency;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }
}
