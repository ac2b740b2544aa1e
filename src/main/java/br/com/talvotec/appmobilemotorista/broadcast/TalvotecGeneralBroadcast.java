/*
 * Relays two in-process events, a new message and a received address, through
 * LocalBroadcastManager to one callback per observer. Senders call the static notify methods with
 * any context. Each observer created by registerObserver maps the intent action to a TYPE_
 * constant and hands it to its callback. Observers stay registered until unregister is called with
 * the application.
 */
package br.com.talvotec.appmobilemotorista.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.callback.TalvotecMessageCallback;

/**
 * Local, in-process relay of message and address events to a single TalvotecMessageCallback.
 */
public class TalvotecGeneralBroadcast extends BroadcastReceiver {

    public static final String MESSAGE_RECEIVED = "br.com.talvotec.appmobilemotorista.broadcast.MESSAGE_RECEIVED";
    public static final String ADDRESS_RECEIVED = "br.com.talvotec.appmobilemotorista.broadcast.ADDRESS_RECEIVED";
    public static final int TYPE_NEW_MESSAGE = 0;
    public static final int TYPE_ADDRESS_RECEIVED = 1;

    /**
     * Set by registerObserver before the receiver is registered for either action.
     */
    protected TalvotecMessageCallback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions other than the two constants match no case and are ignored.
        switch (action) {
            case MESSAGE_RECEIVED:
                mCallback.messageReceived(TYPE_NEW_MESSAGE);
                break;
            case ADDRESS_RECEIVED:
                mCallback.messageReceived(TYPE_ADDRESS_RECEIVED);
                break;
        }
    }

    public static TalvotecGeneralBroadcast registerObserver(TalvotecMessageCallback talvotecMessageCallback) {
        TalvotecGeneralBroadcast observer = new TalvotecGeneralBroadcast();
        observer.mCallback = talvotecMessageCallback;
        // The same receiver is registered once per action; a single unregisterReceiver call later
        // removes both registrations.
        LocalBroadcastManager.getInstance(talvotecMessageCallback.getAppApplication()).registerReceiver(observer, new IntentFilter(MESSAGE_RECEIVED));
        LocalBroadcastManager.getInstance(talvotecMessageCallback.getAppApplication()).registerReceiver(observer, new IntentFilter(ADDRESS_RECEIVED));
        return observer;
    }

    public static void notifyMessageReceived(Context context) {
        Intent intent = new Intent(MESSAGE_RECEIVED);
        // Delivery reaches only receivers registered in this process and happens asynchronously on
        // the main thread.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyAddressReceived(Context context) {
        Intent intent = new Intent(ADDRESS_RECEIVED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void unregister(Application application) {
        LocalBroadcastManager.getInstance(application).unregisterReceiver(this);
    }

}
