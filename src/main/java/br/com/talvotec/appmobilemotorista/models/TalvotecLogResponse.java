/*
 * A log entry that Sugar ORM can save as a table row, since it extends SugarRecord. Gson can also
 * turn it to or from JSON under the keys named by @SerializedName. No field carries @Expose, so a
 * Gson set to keep only exposed fields would skip all four.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class TalvotecLogResponse extends SugarRecord {

    @SerializedName(value = "deviceId")
    private String deviceId;

    /**
     * A Long rather than a long, so the id can be null when it is not set.
     */
    @SerializedName(value = "usuarioId")
    private Long usuarioId;

    @SerializedName(value = "body")
    private String body;

    @SerializedName(value = "logMessage")
    private String logMessage;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Long usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }
}
