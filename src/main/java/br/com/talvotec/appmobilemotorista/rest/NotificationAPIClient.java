/*
 * Retrieves notifications from the server through a Retrofit NotificationService and turns the
 * responses into NotificationMessage objects. loadNotifications builds a new list with parsed
 * dates, while getNotificationDetails fills in the body of a message the caller already holds.
 * Failures reach the caller's ResultCallback through the shared error-forwarding helpers.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.NotificationMessage;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.NotificationMessageResponse;
import br.com.talvotec.appmobilemotorista.rest.services.NotificationService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class NotificationAPIClient extends BaseMobileAPIClient {

    private static final NotificationAPIClient sInstance = new NotificationAPIClient();
    private final NotificationService mService = mRestAdapter.create(NotificationService.class);

    public static NotificationAPIClient getInstance() {
        return sInstance;
    }

    private NotificationAPIClient() {
        super();
    }

    public void getNotificationDetails(final NotificationMessage notification, final ResultCallback<NotificationMessage> callback) {
        // notification must be non-null, since its id is read before the request. On success the
        // same object is updated in place and handed back, so callers see the body on the
        // reference they already hold.
        mService.getNotificationDetails(notification.getId(), new Callback<NotificationMessageResponse>() {
            @Override
            public void success(NotificationMessageResponse notificationMessageResponse, Response response) {
                notification.setBody(notificationMessageResponse.getBody());
                callback.success(notification);
            }

            @Override
            public void failure(RetrofitError error) {
                // After forwarding the error, its localized message is also written to the log
                // through Timber.
                RestUtils.forwardError(callback, error);
                Timber.e(error.getLocalizedMessage());
            }
        });
    }

    /**
     * Load notifications from server and call your callback passing them.
     *
     * @param callback - code to process server notifications
     */
    public void loadNotifications(final ResultCallback<List<NotificationMessage>> callback) {
        mService.loadNotifications(new Callback<List<NotificationMessageResponse>>() {
            @Override
            public void success(List<NotificationMessageResponse> retorno, Response response) {
                // A null list produces no callback at all, while an empty list produces an empty
                // result.
                if (retorno != null) {
                    List<NotificationMessage> messageList = new ArrayList<>();
                    for (NotificationMessageResponse item : retorno) {
                        NotificationMessage message = new NotificationMessage();
                        // Defaults to the current time, so a message whose date fails to parse is
                        // still listed; the parse error is sent to Crashlytics.
                        Date date = new Date();
                        try {
                            date = BLLUtil.parseJSONDate(item.getDate());
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                        message.setDate(date);

                        message.setId(item.getId());
                        message.setTitle(item.getTitle());
                        message.setDescription(item.getDescription());
                        message.setBody(item.getBody());
                        messageList.add(message);
                    }
                    // Success uses callback without a null check, whereas the failure path below
                    // checks for null, so callers must pass a callback.
                    callback.success(messageList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    Utils.forwardError(callback, error);
                }
            }
        });
    }

}
