/*
 * Carries one in-process signal, the start of the offline payment, from any caller of
 * notifyOfflinePayment to every observer made by registerObserver, which runs its callback's
 * startTimerOfflinePayment. Registration uses the Global instance as context, while unregistering
 * uses the passed application. LocalBroadcastManager keeps one manager per application context, so
 * both reach the same manager as long as they share that application context.
 */
package br.com.talvotec.appmobilemotorista.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.callback.TalvotecOfflineCallback;
import br.com.talvotec.appmobilemotorista.components.Global;

/**
 * Class that sends Broadcast event related for start the offline Payment
 */
public class TalvotecOfflineBroadcast extends BroadcastReceiver {

    public static final String LOCATION_START_OFFLINE_PAYMENT = "br.com.talvotec.appmobilemotorista.broadcast.LOCATION_START_OFFLINE_PAYMENT";

    protected TalvotecOfflineCallback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case LOCATION_START_OFFLINE_PAYMENT:
                mCallback.startTimerOfflinePayment();
                break;
        }
    }

    public static TalvotecOfflineBroadcast registerObserver(TalvotecOfflineCallback talvotecOfflineCallback) {
        TalvotecOfflineBroadcast observer = new TalvotecOfflineBroadcast();
        observer.mCallback = talvotecOfflineCallback;
        LocalBroadcastManager.getInstance(Global.getInstance()).registerReceiver(observer, new IntentFilter(LOCATION_START_OFFLINE_PAYMENT));
        return observer;
    }

    public static void notifyOfflinePayment(Context context) {
        Intent intent = new Intent(LOCATION_START_OFFLINE_PAYMENT);
        // Observers run asynchronously on the main thread, not inside this call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void unregister(Application application) {
        // A null application skips unregistering, leaving the receiver registered.
        if (application != null) {
            LocalBroadcastManager.getInstance(application).unregisterReceiver(this);
        }
    }
}
