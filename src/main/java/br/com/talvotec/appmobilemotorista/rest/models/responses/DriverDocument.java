/*
 * Describes one driver document entry (status code, document type id, expiry date and status
 * reason) and, in the nested holder, the set of such entries a driver profile carries. Gson fills
 * both from JSON. The holder maps each document key to its own DriverDocument and adds an overall
 * status code. Both classes turn their integer status into a DocumentItemStatus by passing it to
 * DocumentItemStatus.getStatus, so that mapping lives in one place. Both implement Serializable,
 * as DriverData and DriverPersonalData also do.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverDocument implements Serializable {

    /**
     * Boxed Integer: an absent Status key leaves null rather than 0, and getDocumentStatus passes
     * that null on unchanged.
     */
    @Expose
    @SerializedName("Status")
    private Integer status;

    /**
     * Holds a numeric type id only; which holder key the entry sits under also tells its kind.
     */
    @Expose
    @SerializedName("TipoDocumentoId")
    private Integer typeDocumentId;

    /**
     * Kept as the raw date string from DataVencimento; nothing here parses or compares it.
     */
    @Expose
    @SerializedName("DataVencimento")
    private String expireDate;

    @Expose
    @SerializedName("MotivoStatus")
    private String statusReason;

    public String getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public DriverDocument() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTypeDocumentId() {
        return typeDocumentId;
    }

    public void setTypeDocumentId(Integer typeDocumentId) {
        this.typeDocumentId = typeDocumentId;
    }

    /**
     * Computed on every call from the current status, so after setStatus the result follows the
     * new code; nothing is cached.
     */
    public DocumentItemStatus getDocumentStatus(){
        return DocumentItemStatus.getStatus(status);
    }

    /**
     * Groups twelve DriverDocument entries, one per JSON key such as Cnh, CRLV or
     * CertidaoCriminal, plus a separate Integer status for the set as a whole. Any key missing
     * from the JSON leaves its getter returning null.
     */
    public static class DriverDocumentHolder implements Serializable {

        @Expose
        @SerializedName("Cnh")
        private DriverDocument cnh;

        @Expose
        @SerializedName("Veiculo")
        private DriverDocument vehicle;

        @Expose
        @SerializedName("Permissao")
        private DriverDocument permission;

        @Expose
        @SerializedName("Alvara")
        private DriverDocument charter;

        @Expose
        @SerializedName("ComprovanteResidencia")
        private DriverDocument residenceProof;

        @Expose
        @SerializedName("ComprovanteBancario")
        private DriverDocument bankProof;

        /**
         * This overall status is stored on its own; nothing here derives it from the per-document
         * statuses.
         */
        @Expose
        @SerializedName("Status")
        private Integer status;

        @Expose
        @SerializedName("Foto")
        private DriverDocument photo;

        @Expose
        @SerializedName("CRLV")
        private DriverDocument crlv;

        @Expose
        @SerializedName("CertidaoCriminal")
        private DriverDocument criminalCertificate;

        @Expose
        @SerializedName("Treinamento")
        private DriverDocument training;

        /**
         * ConduApp and CsvApp entries have the same DriverDocument shape as every other entry.
         */
        @Expose
        @SerializedName("ConduApp")
        private DriverDocument conduapp;

        @Expose
        @SerializedName("CsvApp")
        private DriverDocument csvapp;

        /**
         * The empty constructor leaves every entry and the status null.
         */
        public DriverDocumentHolder() {

        }

        public DriverDocument getCsvapp() {
            return csvapp;
        }

        public void setCsvapp(final DriverDocument csvapp) {
            this.csvapp = csvapp;
        }

        public DriverDocument getConduapp() {
            return conduapp;
        }

        public void setConduapp(final DriverDocument conduapp) {
            this.conduapp = conduapp;
        }

        public DriverDocument getTraining() {
            return training;
        }

        public void setTraining(final DriverDocument training) {
            this.training = training;
        }

        /**
         * Uses the same DocumentItemStatus.getStatus lookup as getDocumentStatus, but on the
         * holder's own status field.
         */
        public DocumentItemStatus getItemStatus(){
            return DocumentItemStatus.getStatus(status);
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public DriverDocument getCnh() {
            return cnh;
        }

        public void setCnh(DriverDocument cnh) {
            this.cnh = cnh;
        }

        public DriverDocument getVehicle() {
            return vehicle;
        }

        public void setVehicle(DriverDocument vehicle) {
            this.vehicle = vehicle;
        }

        public DriverDocument getPermission() {
            return permission;
        }

        public void setPermission(DriverDocument permission) {
            this.permission = permission;
        }

        public DriverDocument getCharter() {
            return charter;
        }

        public void setCharter(DriverDocument charter) {
            this.charter = charter;
        }

        public DriverDocument getResidenceProof() {
            return residenceProof;
        }

        public void setResidenceProof(DriverDocument residenceProof) {
            this.residenceProof = residenceProof;
        }

        public DriverDocument getBankProof() {
            return bankProof;
        }

        public void setBankProof(DriverDocument bankProof) {
            this.bankProof = bankProof;
        }

        public DriverDocument getPhoto() {
            return photo;
        }

        public void setPhoto(DriverDocument photo) {
            this.photo = photo;
        }

        public DriverDocument getCrlv() {
            return crlv;
        }

        public void setCrlv(DriverDocument crlv) {
            this.crlv = crlv;
        }

        public DriverDocument getCriminalCertificate() {
            return criminalCertificate;
        }

        public void setCriminalCertificate(DriverDocument criminalCertificate) {
            this.criminalCertificate = criminalCertificate;
        }
    }

}
