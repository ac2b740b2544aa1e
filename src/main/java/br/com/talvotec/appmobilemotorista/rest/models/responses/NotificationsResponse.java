/*
 * Wraps the notification list sent under the Notificacoes key. If that key is absent,
 * getNotificationMessagesResponse returns null, so callers should check before iterating rather
 * than assume an empty list.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsResponse {
    @SerializedName("Notificacoes")
    private List<NotificationMessageResponse> notificationMessagesResponse;

    public List<NotificationMessageResponse> getNotificationMessagesResponse() {
        return notificationMessagesResponse;
    }

    public void setNotificationMessagesResponse(List<NotificationMessageResponse> notificationMessagesResponse) {
        this.notificationMessagesResponse = notificationMessagesResponse;
    }
}
