/*
 * Carries a driver's personal, vehicle and financial data as one JSON body, with each field
 * written under the key in its annotation. Callers fill it through the setters and hand it to
 * Gson; no setter validates anything, so a field left unset stays null. Implementing Serializable
 * lets it go through Java serialization, which also needs the nested DriverFinancialData to be
 * serializable whenever it is set.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverFinancialData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AcceptSecureRequest implements Serializable {

    /**
     * Strings here are stored and sent exactly as given, with no casing or length check.
     */
    @SerializedName("SiglaUfRG")
    private String siglaUfRG;

    /**
     * Gson writes this Date in whatever format its instance is configured with, so the text the
     * server receives depends on that configuration rather than on this class.
     */
    @SerializedName("DataExpedicaoRg")
    private Date dataExpedicaoRg;

    @SerializedName("RG")
    private String rg;

    @SerializedName("EstadoCivil")
    private String maritalStatus;

    @SerializedName("Chassi")
    private String chassis;

    @SerializedName("Combustivel")
    private String fuel;

    @SerializedName("SiglaUfPlaca")
    private String ufPlace;

    @SerializedName("OrgaoPlaca")
    private String partPlace;

    /**
     * A boxed Boolean has three states: true, false, or null, which Gson's default settings leave
     * out of the JSON.
     */
    @SerializedName("SeguroTotal")
    private Boolean totally;

    /**
     * Serialized as a nested JSON object under "DadosFinanceiros", not flattened into this one.
     */
    @SerializedName("DadosFinanceiros")
    private DriverFinancialData financialData;

    /**
     * Sent under "Proprietario": true when the vehicle is the driver's own.
     */
    @SerializedName("Proprietario")
    private Boolean driverIsOwner;

    /**
     * Nothing here links the owner fields to driverIsOwner; the setters accept them in any
     * combination.
     */
    @SerializedName("NomeProprietario")
    private String ownerName;

    @SerializedName("CpfProprietario")
    private String ownerCPF;

    public String getSiglaUfRG() {
        return siglaUfRG;
    }

    public void setSiglaUfRG(String siglaUfRG) {
        this.siglaUfRG = siglaUfRG;
    }

    public Date getDataExpedicaoRg() {
        return dataExpedicaoRg;
    }

    public void setDataExpedicaoRg(Date dataExpedicaoRg) {
        this.dataExpedicaoRg = dataExpedicaoRg;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getChassis() {
        return chassis;
    }

    public void setChassis(String chassis) {
        this.chassis = chassis;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getUfPlace() {
        return ufPlace;
    }

    public void setUfPlace(String ufPlace) {
        this.ufPlace = ufPlace;
    }

    public String getPartPlace() {
        return partPlace;
    }

    public void setPartPlace(String partPlace) {
        this.partPlace = partPlace;
    }

    public Boolean getTotally() {
        return totally;
    }

    public void setTotally(Boolean totally) {
        this.totally = totally;
    }

    public DriverFinancialData getFinancialData() {
        return financialData;
    }

    public void setFinancialData(DriverFinancialData financialData) {
        this.financialData = financialData;
    }

    public Boolean getDriverIsOwner() {
        return driverIsOwner;
    }

    public void setDriverIsOwner(Boolean driverIsOwner) {
        this.driverIsOwner = driverIsOwner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerCPF() {
        return ownerCPF;
    }

    public void setOwnerCPF(String ownerCPF) {
        this.ownerCPF = ownerCPF;
    }
}
