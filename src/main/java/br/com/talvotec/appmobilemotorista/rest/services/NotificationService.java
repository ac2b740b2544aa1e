/*
 * Loads the notification list and, by id, a single notification. Both responses use
 * NotificationMessageResponse, the list as a List of it.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.models.responses.NotificationMessageResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface NotificationService {

    @GET("/notificacoes/lista")
    void loadNotifications(Callback<List<NotificationMessageResponse>> listCallback);

    @GET("/notificacoes/{notification_id}")
    void getNotificationDetails(@Path("notification_id") long notificationId, Callback<NotificationMessageResponse> callback);
}
