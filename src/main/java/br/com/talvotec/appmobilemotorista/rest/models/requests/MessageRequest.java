/*
 * Pairs a run id, sent as "chamadaId", with a message id; the fields are package-private, so
 * classes in this package can set them without the setters.
 */
package br.com.talvotec.appmobilemotorista.rest.models.requests;

import com.google.gson.annotations.SerializedName;

public class MessageRequest {

    @SerializedName("chamadaId")
    long runId;

    @SerializedName("messageId")
    long messageId;

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
