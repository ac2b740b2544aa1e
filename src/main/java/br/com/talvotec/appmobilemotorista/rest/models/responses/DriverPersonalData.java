/*
 * Holds a driver's personal and identity-document details: name, email, birth and civil data,
 * document number, issuing info and NumeroCnh, plus a status code and its reason. Gson maps each
 * field from its JSON key. Dates and codes stay as raw strings or boxed integers. getItemStatus
 * turns the status code into a DocumentItemStatus through the same lookup the document types use.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverPersonalData implements Serializable {

    /**
     * Dates such as DataNascimento and DataExpedicao are kept as strings exactly as sent; no
     * parsing or format check happens here.
     */
    @Expose
    @SerializedName("DataNascimento")
    private String birthday;

    @Expose
    @SerializedName("Sexo")
    private String gender;

    @Expose
    @SerializedName("EstadoCivil")
    private String maritalStatus;

    @Expose
    @SerializedName("Nome")
    private String name;

    @Expose
    @SerializedName("Email")
    private String email;

    /**
     * Boxed Integer, so a missing Status key leaves null, which getItemStatus passes unchanged to
     * DocumentItemStatus.getStatus.
     */
    @Expose
    @SerializedName("Status")
    private Integer status;

    @Expose
    @SerializedName("MotivoStatus")
    private String statusReason;

    /**
     * TipoDocumento is a bare integer code; nothing here checks it against documentCardNumber or
     * maps it to a type.
     */
    @Expose
    @SerializedName("TipoDocumento")
    private Integer documentType;

    @Expose
    @SerializedName("NumeroDocumentoCartao")
    private String documentCardNumber;

    @Expose
    @SerializedName("DataExpedicao")
    private String expeditionDate;

    @Expose
    @SerializedName("EstadoNaturalidade")
    private String stateNatural;

    @Expose
    @SerializedName("PaisDocumento")
    private String documentCountry;

    @Expose
    @SerializedName("NomeMae")
    private String motherName;

    /**
     * NumeroCnh is stored alongside the general document fields rather than inside them, so one
     * record can carry both numbers at once.
     */
    @Expose
    @SerializedName("NumeroCnh")
    private String numberCnh;

    public String getNumberCnh() {
        return numberCnh;
    }

    public void setNumberCnh(String numberCnh) {
        this.numberCnh = numberCnh;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getDocumentCountry() {
        return documentCountry;
    }

    public void setDocumentCountry(String documentCountry) {
        this.documentCountry = documentCountry;
    }

    public String getStateNatural() {
        return stateNatural;
    }

    public void setStateNatural(String stateNatural) {
        this.stateNatural = stateNatural;
    }

    public String getExpeditionDate() {
        return expeditionDate;
    }

    public void setExpeditionDate(String expeditionDate) {
        this.expeditionDate = expeditionDate;
    }

    public String getDocumentCardNumber() {
        return documentCardNumber;
    }

    public void setDocumentCardNumber(String documentCardNumber) {
        this.documentCardNumber = documentCardNumber;
    }

    public Integer getDocumentType() {
        return documentType;
    }

    public void setDocumentType(Integer documentType) {
        this.documentType = documentType;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The public no-arg constructor leaves every field null, so Gson fills only the keys that are
     * present.
     */
    public DriverPersonalData() {
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Evaluated on each call from the current status field, so a later setStatus changes its
     * result.
     */
    public DocumentItemStatus getItemStatus(){
        return DocumentItemStatus.getStatus(status);
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }
}
