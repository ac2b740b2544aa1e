/*
 * Reacts to network broadcasts by checking connectivity and acts only when the device is offline.
 * For a logged-in user it posts an unavailable-status notification; with no current user it sends
 * a disconnect message through the service helper. Regaining connectivity changes nothing here.
 * The notification path builds an intent for the current user's screen, wraps it in a pending
 * intent and posts it under a fixed id, so each offline event replaces the previous notification
 * instead of stacking.
 */
package br.com.talvotec.appmobilemotorista.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.util.NetworkUtils;
import br.com.talvotec.appmobilemotorista.util.ServiceUtils;
import br.com.talvotec.appmobilemotorista.utils.UserUtils;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Class in charge of listen even related the device network
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Helper used to message the service; the disconnect branch is skipped while it is null.
     */
    ServiceUtils mServiceUtil;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!NetworkUtils.isOnline(context)) {
            // A logged-in user takes precedence: the disconnect message is sent only when there is
            // no current user.
            if (Global.getInstance().getCurrentUser() != null) {
                updateNotification(context, R.drawable.notif_error, context.getString(R.string.f_status_unavailable));
            } else if (mServiceUtil != null) {
                mServiceUtil.send(TalvotecService.MSG_DISCONNECT, null);
            }
        }
    }

    /**
     * Update the current notification to UNAVAILABLE
     */
    private void updateNotification(Context context, int icon, String desc) {
        try {
            Intent notificationIntent = UserUtils.intentUser(context, Global.getInstance().getCurrentUser());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
            // extras each time; Android 12 and later require an explicit mutability flag such as
            // FLAG_IMMUTABLE.
            PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, "Diversos")
                            .setContentTitle(context.getString(R.string.f_app_name))
                            .setContentIntent(pi)
                            .setAutoCancel(false)
                            .setOngoing(false)
                            .setSmallIcon(icon)
                            .setContentText(desc)
                            .setLights(Color.BLUE, 0, 0);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again under the same id replaces any notification this receiver showed
            // earlier.
            mNotificationManager.notify(10310, mBuilder.build());
        } catch (Exception ex) {
            // Any exception while building or posting is recorded in Crashlytics, and no
            // notification is shown for that event.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
