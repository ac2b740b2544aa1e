/*
 * Gathers a new account's sign-up data (document, contact, password, birth data, promotional code
 * and taxi and vehicle choices) for Gson to write as one JSON body under the annotated keys. Every
 * field has @Expose, so all of them survive a Gson instance set to require it. Ids and numbers are
 * boxed Long and Integer, so a field left unset is null and, under Gson's default settings, is
 * left out of the JSON instead of being sent as zero. The class does not implement Serializable,
 * so unlike most of the other request models it cannot go through Java serialization.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    @SerializedName("Nome")
    @Expose
    private String name;

    @SerializedName("TipoDocumentoId")
    @Expose
    private Long typeDocumentId;

    @SerializedName("DocumentoUnico")
    @Expose
    private String document;

    /**
     * ddd and phone go out as two separate strings; the setters store them as given, without
     * stripping any formatting characters.
     */
    @SerializedName("Ddd")
    @Expose
    private String ddd;

    @SerializedName("Telefone")
    @Expose
    private String phone;

    @SerializedName("Email")
    @Expose
    private String email;

    /**
     * Sent as plain text under "Senha"; nothing in this class hashes or masks it.
     */
    @SerializedName("Senha")
    @Expose
    private String password;

    /**
     * Dates here are Strings, so the caller must format them the way the server expects; this
     * class does no parsing or checking.
     */
    @SerializedName("DataNascimento")
    @Expose
    private String birthday;

    @SerializedName("Sexo")
    @Expose
    private String gender;

    /**
     * A null promotionalCode is left out of the body under Gson defaults, while an empty string
     * would be sent as "".
     */
    @SerializedName("CodigoPromocional")
    @Expose
    private String promotionalCode;

    @SerializedName("EstabelecimentoId")
    @Expose
    private Integer estabelecimentoId;

    /**
     * taxiType and categoryTaxiType are set independently, and this class enforces no relation
     * between them.
     */
    @SerializedName("TipoTaxiId")
    @Expose
    private Integer taxiType;

    @SerializedName("CategTipoTaxiId")
    @Expose
    private Integer categoryTaxiType;

    /**
     * documentType, under "TipoDocumentoCartao", is separate from typeDocumentId above: the two
     * have different keys, different types (Integer and Long) and their own setters.
     */
    @SerializedName("TipoDocumentoCartao")
    @Expose
    private Integer documentType;

    @SerializedName("NumeroDocumentoCartao")
    @Expose
    private String documentCardNumber;

    @SerializedName("EstadoCivil")
    @Expose
    private String maritalStatus;

    @SerializedName("PaisDocumento")
    @Expose
    private String documentCountry;

    @SerializedName("EstadoNaturalidade")
    @Expose
    private String stateNatural;

    @SerializedName("NomeMae")
    @Expose
    private String motherName;

    @SerializedName("DataExpedicao")
    @Expose
    private String expeditionDate;

    /**
     * A Long, so a number with leading zeros loses them: 0123 is stored and sent as 123.
     */
    @SerializedName("NumeroCnh")
    @Expose
    private Long numberCnh;

    /**
     * Sent as a String, unlike the numeric taxiType and categoryTaxiType ids.
     */
    @SerializedName("TipoVeiculo")
    @Expose
    private String typeVehicle;

    /**
     * Each getter and setter pair reads or writes exactly one field, with no side effects or
     * checks.
     */
    public Long getNumberCnh() {
        return numberCnh;
    }

    public void setNumberCnh(Long numberCnh) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTypeDocumentId() {
        return typeDocumentId;
    }

    public void setTypeDocumentId(Long typeDocumentId) {
        this.typeDocumentId = typeDocumentId;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPromotionalCode() {
        return promotionalCode;
    }

    public void setPromotionalCode(String promotionalCode) {
        this.promotionalCode = promotionalCode;
    }

    public Integer getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public void setEstabelecimentoId(Integer estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public Integer getTaxiType() {
        return taxiType;
    }

    public void setTaxiType(Integer taxiType) {
        this.taxiType = taxiType;
    }

    public Integer getCategoryTaxiType() {
        return categoryTaxiType;
    }

    public void setCategoryTaxiType(Integer categoryTaxiType) {
        this.categoryTaxiType = categoryTaxiType;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getTypeVehicle() {
        return typeVehicle;
    }

    public void setTypeVehicle(String typeVehicle) {
        this.typeVehicle = typeVehicle;
    }
}
