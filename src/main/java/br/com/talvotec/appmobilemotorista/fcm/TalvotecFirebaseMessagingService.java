/*
 * Receives Firebase Cloud Messaging pushes and either posts a system notification or hands the
 * fields to PushReceiverIntentService. onMessageReceived reads the data map first. When that map
 * carries a messageId, it also fires an asynchronous GraphQL receipt through
 * sendRideChatMessageReceipt. The stored background flag from PreferenceHelper decides between
 * buildNotification and the intent service. Pushes without data fall back to the notification
 * payload's title and body. Tapping a notification opens LoginActivity with an action extra and,
 * for chat pushes, the web view URI.
 */
package br.com.talvotec.appmobilemotorista.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import br.com.talvotec.appmobilemotorista.gcm.Config;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.TalvotecApolloClient;
import br.com.talvotec.appmobilemotorista.service.PushReceiverIntentService;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.commons.lang3.StringUtils;

import queries.SendRideChatMessageReceiptMutation;

import timber.log.Timber;

public class TalvotecFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Keys shared by the push data map and the Bundle and Intent extras; NOTIFICATION is a value
     * instead, compared against the action in buildNotification.
     */
    public static final String BODY = "body";
    public static final String TITLE = "title";
    public static final String ACTION = "action";
    public static final String NOTIFICATION = "notificacoes";

    public static final String PUSH_KEY_URI = "webViewUri";
    public static final String EVENT_CHAT = "CHAT_MESSAGE_AVAILABLE";
    /**
     * A non-empty value under this key triggers a read receipt; the id is not copied into the
     * forwarded Bundle.
     */
    public static final String MESSAGE_ID = "messageId";
    public static final String EVENT = "event";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.i("notification driver");

        // When the data map has any entry, the notification payload is ignored even if one is
        // present.
        if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            try {
                String body = remoteMessage.getData().get(BODY);
                String title = remoteMessage.getData().get(TITLE);
                String event = remoteMessage.getData().get(EVENT);
                String webViewUri = remoteMessage.getData().get(PUSH_KEY_URI);
                String messageId = remoteMessage.getData().get(MESSAGE_ID);

                Bundle notifBundle = new Bundle();
                notifBundle.putString(TITLE, title);
                notifBundle.putString(BODY, body);
                notifBundle.putString(PUSH_KEY_URI, webViewUri);
                notifBundle.putString(EVENT, event);

                // The receipt goes out before the display decision, so it is sent whichever branch
                // below runs.
                if (messageId != null && !messageId.isEmpty()){
                    sendRideChatMessageReceipt(messageId);
                }
                // With the flag set, the notification is built here with event as the action:
                // event "notificacoes" opens the notifications action, and any other event opens
                // chat with webViewUri. With the flag clear, PushReceiverIntentService gets title,
                // body, URI and event as extras.
                if (PreferenceHelper.getAppBackground(TalvotecFirebaseMessagingService.this)) {
                    buildNotification(body, title, TalvotecFirebaseMessagingService.this, event, webViewUri);
                } else {
                    Intent intent = new Intent(TalvotecFirebaseMessagingService.this, PushReceiverIntentService.class);
                    intent.putExtras(notifBundle);
                    startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (remoteMessage.getNotification() != null) {
                String body = remoteMessage.getNotification().getBody();
                String title = remoteMessage.getNotification().getTitle();
                String action = null;
                // If reading the data map throws, action stays null, and buildNotification then
                // treats the push as chat with an empty URI.
                try {
                    action = remoteMessage.getData().get(ACTION);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Nothing is shown for an empty or null body; an empty title later becomes the app
                // name.
                if (!StringUtils.isEmpty(body)) {
                    buildNotification(body, title, this, action, "");
                }
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Posts one notification whose tap opens LoginActivity; any action other than "notificacoes",
     * including null, is sent as the chat action together with webViewUri.
     */
    public void buildNotification(CharSequence text, CharSequence title, Context context, String action, String webViewUri) {

        Intent notificationIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because this method is called with the service as context, not an
        // Activity; CLEAR_TOP reuses a LoginActivity already in the stack.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (!TextUtils.isEmpty(action) && action.equals(NOTIFICATION)) {
            notificationIntent.putExtra(ACTION, "notificacoes");
        } else {
            notificationIntent.putExtra(ACTION, "CHAT_MESSAGE_AVAILABLE");
            notificationIntent.putExtra(PUSH_KEY_URI, webViewUri);
        }

        // Fixed request code 999 with FLAG_UPDATE_CURRENT makes every call overwrite the extras of
        // one shared PendingIntent, so the visible notification opens with the latest action and
        // URI.
        PendingIntent intent = PendingIntent.getActivity(context, 999, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String CHANNEL_ID_MSG = "Diversos";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one with an id that already exists keeps a
        // single "Diversos" channel rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "talvotec";
            String channelId = CHANNEL_ID_MSG;
            String description = "Talvotec_notification";
            NotificationChannel mChannel;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setLightColor(Color.GRAY);
            mChannel.enableLights(true);
            mChannel.setDescription(description);

            // On O and later the channel's sound and importance apply; the builder's sound and
            // priority below take effect only on older versions.
            mChannel.setSound(
                    alarmSound,
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());

            if(notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);

        }
        // The vibration pattern waits 0 ms, then alternates 100 ms on and 100 ms off, giving three
        // short pulses; the light blinks 500 ms on and 2000 ms off.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID_MSG)
                        .setSmallIcon(R.drawable.notif_white)
                        .setContentTitle((StringUtils.isEmpty(title)) ? context.getString(R.string.app_name) : title)
                        .setContentIntent(intent)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{0, 100, 100, 100, 100, 100})
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setLights(Color.argb(255, 32, 96, 255), 500, 2000)
                        .setSound(alarmSound)
                        .setContentText(text);


        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(mBuilder);
        bigText.bigText(text);
        // The GCM notification's id, so this notification and the GCM one replace each other.
        notificationManager.notify(Config.GCM_NOTIF, bigText.build());
    }
    /**
     * Builds a new Apollo client per call and enqueues the mutation. The result or error is only
     * logged, nothing retries, and onMessageReceived does not wait for it.
     */
    private void sendRideChatMessageReceipt(String messageId){
        final TalvotecApolloClient talvotecApolloClient = new TalvotecApolloClient();
        ApolloClient apolloClient = talvotecApolloClient.apolloClient();
        apolloClient.mutate(new SendRideChatMessageReceiptMutation(messageId)).enqueue(new ApolloCall.Callback<SendRideChatMessageReceiptMutation.Data>() {
            @Override
            public void onResponse(Response<SendRideChatMessageReceiptMutation.Data> response) {
                Timber.i(String.valueOf(response.data()));
            }
            @Override
            public void onFailure(ApolloException e) {
                Timber.e(e);
            }
        });
    }
}
