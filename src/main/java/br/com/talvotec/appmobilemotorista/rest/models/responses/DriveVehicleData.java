/*
 * Holds a driver's vehicle data, with each field bound to a JSON key through Gson and also marked
 * with Expose. Getters and setters only read and write the fields, so an instance can be filled
 * from a response, edited and sent back. No field is derived from another, and no value is
 * checked.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriveVehicleData extends BaseDataDriver {

    /**
     * Expose only matters when the Gson instance is built to exclude fields without it. In that
     * case every field here is both read and written, because Expose's serialize and deserialize
     * flags default to true.
     */
    @Expose
    @SerializedName("Permissao")
    private String permission;

    @Expose
    @SerializedName("Alvara")
    private String charter;

    @Expose
    @SerializedName("Cor")
    private String color;

    @Expose
    @SerializedName("CRLV")
    private String crlv;

    @Expose
    @SerializedName("Renavam")
    private String renavam;

    /**
     * Numbers are boxed (Integer, Long), so a key missing from the JSON leaves null. Callers must
     * check before unboxing: for example, int y = getYear() throws NullPointerException when Ano
     * was absent.
     */
    @Expose
    @SerializedName("IdentificacaoTaxi")
    private Integer taxiIdentification;

    @Expose
    @SerializedName("Ano")
    private Integer year;

    @Expose
    @SerializedName("Placa")
    private String plate;

    /**
     * ModeloId and FabricanteId hold bare ids; this class keeps no model or manufacturer object.
     */
    @Expose
    @SerializedName("ModeloId")
    private Long modelId;

    @Expose
    @SerializedName("FabricanteId")
    private Long manufacturerId;

    @Expose
    @SerializedName("Chassi")
    private String chassis;

    @Expose
    @SerializedName("Combustivel")
    private String fuel;

    /**
     * SiglaUfPlaca and OrgaoPlaca are kept as raw strings with no format check.
     */
    @Expose
    @SerializedName("SiglaUfPlaca")
    private String ufPlace;

    @Expose
    @SerializedName("OrgaoPlaca")
    private String partPlace;

    /**
     * The public no-arg constructor leaves every field null, so Gson can build the object and fill
     * only the keys that are present.
     */
    public DriveVehicleData() {

    }

    public String getColor() {
        return color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public String getCrlv() {
        return crlv;
    }

    public void setCrlv(final String crlv) {
        this.crlv = crlv;
    }

    public String getRenavam() {
        return renavam;
    }

    public void setRenavam(final String renavam) {
        this.renavam = renavam;
    }

    public Integer getTaxiIdentification() {
        return taxiIdentification;
    }

    public void setTaxiIdentification(final Integer taxiIdentification) {
        this.taxiIdentification = taxiIdentification;
    }

    public String getCharter() {
        return charter;
    }

    public void setCharter(final String charter) {
        this.charter = charter;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(final String permission) {
        this.permission = permission;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(final Integer year) {
        this.year = year;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(final String plate) {
        this.plate = plate;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    public Long getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(final Long manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getChassis() {
        return chassis;
    }

    public void setChassis(final String chassis) {
        this.chassis = chassis;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(final String fuel) {
        this.fuel = fuel;
    }

    public String getUfPlace() {
        return ufPlace;
    }

    public void setUfPlace(final String ufPlace) {
        this.ufPlace = ufPlace;
    }

    public String getPartPlace() {
        return partPlace;
    }

    public void setPartPlace(final String partPlace) {
        this.partPlace = partPlace;
    }
}
