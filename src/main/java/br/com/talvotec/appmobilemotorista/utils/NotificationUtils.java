package br.com.talvotec.appmobilemotorista.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Notification channels. Every notification of the app is posted on "Diversos".
 */
public class NotificationUtils {

    public static final String CHANNEL_ID = "Diversos";

    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Creates the "Diversos" channel (high importance). Creating it again changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager notificationManager) {
        if (notificationManager == null)
            return;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }
}
