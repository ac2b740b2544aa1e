/*
 * Bundles the full driver profile: vehicle type and status strings, plus one nested object per
 * section (documents, financial, vehicle, residential, personal), each read from its own JSON key.
 * Gson fills the nested objects recursively. Any section missing from the JSON stays null, so
 * callers must check before descending. Setters replace whole sections rather than merging into
 * them.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverData implements Serializable {

    @Expose
    @SerializedName("TipoVeiculo")
    private String typeVehicle;

    /**
     * Status is kept as the raw string; unlike the document and personal types, no enum lookup is
     * offered here.
     */
    @Expose
    @SerializedName("Status")
    private String status;

    /**
     * Uses the nested holder type rather than a single DriverDocument, so all document entries
     * arrive together under Documentos.
     */
    @Expose
    @SerializedName("Documentos")
    private DriverDocument.DriverDocumentHolder documents;

    @Expose
    @SerializedName("DadosFinanceiro")
    private DriverFinancialData financialData;

    @Expose
    @SerializedName("DadosVeiculo")
    private DriveVehicleData vehicleData;

    @Expose
    @SerializedName("DadosResidenciais")
    private DriverResidentialData residentialData;

    @Expose
    @SerializedName("DadosPessoais")
    private DriverPersonalData personalData;

    /**
     * The empty constructor leaves all sections null.
     */
    public DriverData() {
    }

    public String getTypeVehicle() {
        return typeVehicle;
    }

    public void setTypeVehicle(String typeVehicle) {
        this.typeVehicle = typeVehicle;
    }

    public DriverDocument.DriverDocumentHolder getDocuments() {
        return documents;
    }

    public void setDocuments(DriverDocument.DriverDocumentHolder documents) {
        this.documents = documents;
    }

    public DriverFinancialData getFinancialData() {
        return financialData;
    }

    public void setFinancialData(DriverFinancialData financialData) {
        this.financialData = financialData;
    }

    public DriveVehicleData getVehicleData() {
        return vehicleData;
    }

    public void setVehicleData(DriveVehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    public DriverResidentialData getResidentialData() {
        return residentialData;
    }

    public void setResidentialData(DriverResidentialData residentialData) {
        this.residentialData = residentialData;
    }

    public DriverPersonalData getPersonalData() {
        return personalData;
    }

    public void setPersonalData(DriverPersonalData personalData) {
        this.personalData = personalData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
