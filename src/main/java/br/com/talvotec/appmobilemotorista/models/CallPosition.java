/*
 * Adds a string id and a call id to Position; the coordinates go to the superclass constructor,
 * and the extra fields are set only there.
 */
package br.com.talvotec.appmobilemotorista.models;

public class CallPosition extends Position {

    private String id;
    private long callId;

    public CallPosition(String id, long callId, double latitude, double longitude) {
        super(latitude, longitude);
        this.id = id;
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

    public String getId() {
        return id;
    }
}
