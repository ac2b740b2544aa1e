/*
 * Handles legacy GCM message intents started by GCMBroadcastReceiver, one at a time on the
 * IntentService worker thread. A message of type "gcm" is rebroadcast locally under
 * Config.GCM_INTENT with all its extras. Its "message" string is then posted as a notification
 * that opens LoginActivity. The wake lock taken by the receiver is released at the end of each
 * intent.
 */
package br.com.talvotec.appmobilemotorista.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        // Intents without extras skip straight to releasing the wake lock.
        if (!extras.isEmpty()) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            String messageType = gcm.getMessageType(intent);

            if ("gcm".equals(messageType)) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(Config.GCM_INTENT);
                broadcastIntent.putExtras(extras);
                // The shared flag is cleared before the broadcast. LocalBroadcastManager delivers
                // asynchronously on the main thread, and the notification below is posted without
                // reading the flag.
                Config.GCM_HANDLED = false;
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

                sendNotification(extras.getString("message"));
            }
        }

        // Releases the wake lock taken in GCMBroadcastReceiver.startWakefulService, whether or not
        // a notification was posted.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String mensagem) {
        // A null or empty message posts nothing.
        if (TextUtils.isEmpty(mensagem)) {
            return;
        }
        Intent resultIntent = new Intent(this, LoginActivity.class);
        // A flag FLAG_ACTIVITY_CLEAR_TOP reaproveita a LoginActivity já existente na pilha,
        // destruindo as Activities que estiverem acima dela.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent fire only once. The "Diversos" channel used below is
        // the one buildNotification creates; this class does not create it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Config.GCM_NOTIF,
                resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Diversos")
                .setSmallIcon(R.drawable.notif_white)
                .setContentTitle(getString(R.string.f_app_name))
                .setContentText(mensagem)
                .setTicker(mensagem)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(mensagem))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setLights(Color.BLUE, 0, 0)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(Config.GCM_NOTIF, mBuilder.build());
    }
}
