/*
 * Gson-mapped summary of a call that is not stored. Unlike DTORun, it keeps the origin and
 * destination addresses and the payment methods as objects rather than JSON text. It also carries
 * destination coordinates, address and reference text, and a route-tracking flag.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.RunStatus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResumedCall {
    @SerializedName("CorridaFinalizada")
    private boolean finishedCall;
    @SerializedName("ChamadaId")
    private long callId;
    @SerializedName("SolicitacaoId")
    private long idRequest;
    @SerializedName("CorridaPaga")
    private boolean paidCall;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    /**
     * Destination coordinates are held separately from the destination address object below.
     */
    @SerializedName("LatitudeDestino")
    private double destinationLat;
    @SerializedName("LongitudeDestino")
    private double destinationLng;
    @SerializedName("TaximetroVirtual")
    private boolean taximeterVirtual;
    @SerializedName("UsuarioId")
    private long userId;
    /**
     * Raw value with no conversion here. DTORun divides the same field by 1000 to show km.
     */
    @SerializedName("DistanciaEstimada")
    private int estimatedDistance;
    /**
     * Unlike DTORun, these getters return null as-is, so callers must handle a missing phone.
     */
    @SerializedName("DddUsuario")
    private String phoneArea;
    @SerializedName("TelefoneUsuario")
    private String phoneNumber;
    @SerializedName("NomeUsuario")
    private String username;
    @SerializedName("Endereco")
    private String address;
    @SerializedName("Referencia")
    private String reference;
    @SerializedName("EsconderDadosContatoUsuario")
    private boolean mHideUserData;
    /**
     * Gson builds RunStatus directly from "Status". No status string is kept for later lookup.
     */
    @SerializedName("Status")
    private RunStatus status;
    /**
     * Null when "FormasPagto" is absent.
     */
    @SerializedName("FormasPagto")
    private List<PaymentMethod> paymentMethod;
    @SerializedName("PagarSemSenha")
    private boolean paymentWithOutPassword;
    /**
     * Held as a plain object, so edits to the returned value persist in this instance.
     */
    @SerializedName("ChamadaDestino")
    private TalvotecAddress destination;
    @SerializedName("TipoUsuario")
    private int userType;

    @SerializedName("ChamadaOrigem")
    private TalvotecAddress origin;

    /**
     * Read from "RotaAtivada". It is false when absent.
     */
    @SerializedName("RotaAtivada")
    private boolean routeTrackingEnabled;

    public boolean isFinishedCall() {
        return finishedCall;
    }

    public void setFinishedCall(boolean finishedCall) {
        this.finishedCall = finishedCall;
    }

    public boolean isPaymentWithOutPassword() {
        return paymentWithOutPassword;
    }

    public void setPaymentWithOutPassword(boolean paymentWithOutPassword) {
        this.paymentWithOutPassword = paymentWithOutPassword;
    }

    public boolean isTaximeterVirtual() {
        return taximeterVirtual;
    }

    public void setTaximeterVirtual(boolean taximeterVirtual) {
        this.taximeterVirtual = taximeterVirtual;
    }

    public List<PaymentMethod> getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(List<PaymentMethod> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public void setDestinationLat(double destinationLat) {
        this.destinationLat = destinationLat;
    }

    public void setDestinationLng(double destinationLng) {
        this.destinationLng = destinationLng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public long getCallId() {
        return callId;
    }

    public boolean isPaidCall() {
        return paidCall;
    }

    public double getDestinationLat() {
        return destinationLat;
    }

    public double getDestinationLng() {
        return destinationLng;
    }

    public String getAddress() {
        return address;
    }

    public String getReference() {
        return reference;
    }

    public boolean isRouteTrackingEnabled() {
        return routeTrackingEnabled;
    }

    public void setRouteTrackingEnabled(boolean routeTrackingEnabled) {
        this.routeTrackingEnabled = routeTrackingEnabled;
    }

    public RunStatus getStatus() {
        return status;
    }

    public void setStatus(RunStatus status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public TalvotecAddress getOrigin() {
        return origin;
    }

    public void setOrigin(TalvotecAddress origin) {
        this.origin = origin;
    }

    public TalvotecAddress getDestination() {
        return destination;
    }

    public void setDestination(TalvotecAddress destination) {
        this.destination = destination;
    }

    public long getIdRequest() {
        return idRequest;
    }

    public void setIdRequest(long idRequest) {
        this.idRequest = idRequest;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(int estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPhoneArea() {
        return phoneArea;
    }

    public void setPhoneArea(String phoneArea) {
        this.phoneArea = phoneArea;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Accessor names keep the m prefix of the field.
     */
    public boolean ismHideUserData() {
        return mHideUserData;
    }

    public void setmHideUserData(boolean mHideUserData) {
        this.mHideUserData = mHideUserData;
    }

}
