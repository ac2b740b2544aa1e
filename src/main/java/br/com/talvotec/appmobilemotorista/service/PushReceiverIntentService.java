package br.com.talvotec.appmobilemotorista.service;

import android.app.IntentService;
import android.content.Intent;

import br.com.talvotec.appmobilemotorista.fcm.TalvotecFirebaseMessagingService;
import br.com.talvotec.appmobilemotorista.util.Constants;

/**
 * Receives a data push that arrived while the app is in the foreground and hands it to the open
 * screen: BaseMenuActivity.notificationReceiver (registered while a drawer screen is started)
 * shows it as a dialog and a notification.
 */
public class PushReceiverIntentService extends IntentService {

    public PushReceiverIntentService() {
        super("PushReceiverIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Intent notification = new Intent(Constants.BROADCAST_NOTIFICATION);
        // The receiver is registered as not exported, so the broadcast stays inside the app.
        notification.setPackage(getPackageName());
        notification.putExtra(TalvotecFirebaseMessagingService.TITLE, intent.getStringExtra(TalvotecFirebaseMessagingService.TITLE));
        notification.putExtra(TalvotecFirebaseMessagingService.BODY, intent.getStringExtra(TalvotecFirebaseMessagingService.BODY));
        notification.putExtra(TalvotecFirebaseMessagingService.PUSH_KEY_URI, intent.getStringExtra(TalvotecFirebaseMessagingService.PUSH_KEY_URI));
        notification.putExtra(TalvotecFirebaseMessagingService.EVENT, intent.getStringExtra(TalvotecFirebaseMessagingService.EVENT));
        sendBroadcast(notification);
    }
}
