/*
 * Describes the state of one call as a set of flags (won, started, canceled, paid, finished, route
 * active), the amount paid, the destination point and address, and client messages. Only getters
 * are offered, so the object is read exactly as deserialized.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResumedCallResponse {

    /**
     * Primitive fields default to 0 or false when a key is missing, so an absent flag reads as not
     * set.
     */
    @SerializedName("ChamadaId")
    private long callId;

    @SerializedName("GanheiACorrida")
    private boolean wonCall;

    @SerializedName("CorridaIniciada")
    private boolean started;

    @SerializedName("CorridaCancelada")
    private boolean canceledCall;

    @SerializedName("CorridaPaga")
    private boolean paidCall;

    @SerializedName("CorridaFinalizada")
    private boolean finishedCall;

    @SerializedName("RotaAtivada")
    private boolean routeTrackingEnabled;

    @SerializedName("ValorPago")
    private double paidValue;

    /**
     * With primitive doubles, a missing destination comes back as 0.0, 0.0, which cannot be told
     * apart from a real point at those coordinates.
     */
    @SerializedName("LatitudeDestino")
    private double destinationLat;

    @SerializedName("LongitudeDestino")
    private double destinationLng;

    @SerializedName("Endereco")
    private String address;

    @SerializedName("Referencia")
    private String reference;

    /**
     * Null when Mensagens is absent.
     */
    @SerializedName("Mensagens")
    private List<ClientMessageResponse> messages;

    public long getCallId() {
        return callId;
    }

    public boolean isWonCall() {
        return wonCall;
    }

    public boolean isStarted() {
        return started;
    }

    public List<ClientMessageResponse> getMessages() {
        return messages;
    }

    public boolean isPaidCall() {
        return paidCall;
    }

    public boolean isCanceledCall() {
        return canceledCall;
    }

    public double getPaidValue() {
        return paidValue;
    }

    public boolean isFinishedCall() {
        return finishedCall;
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
}
