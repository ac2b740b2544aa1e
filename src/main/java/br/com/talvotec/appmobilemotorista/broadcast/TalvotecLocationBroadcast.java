/*
 * Sends and receives device location changes inside one process. notifyLocationChange packs a
 * Location as a parcelable extra under one action. A receiver made by registerObserver unpacks it
 * and passes it to its callback's locationChanged. Keep the returned receiver and unregister it
 * with the application when the callback goes away.
 */
package br.com.talvotec.appmobilemotorista.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.callback.TalvotecLocationCallback;

/**
 * Relays in-process location updates to a single TalvotecLocationCallback, using
 * LocalBroadcastManager like TalvotecCallBroadcast.
 */
public class TalvotecLocationBroadcast extends BroadcastReceiver {

    //########################
    // Intent Filters
    //########################
    public static final String LOCATION_CHANGE_INTENT = "br.com.talvotec.appmobilemotorista.broadcast.LOCATION_CHANGE_INTENT";
    /**
     * Key under which notifyLocationChange stores the Location and onReceive reads it back.
     */
    public static final String BUNDLE_LOCATION = "br.com.talvotec.appmobilemotorista.broadcast.BUNDLE_LOCATION";
    public static final String BUNDLE_LNG = "br.com.talvotec.appmobilemotorista.broadcast.BUNDLE_LNG";

    /**
     * Assigned by registerObserver before registration, so delivery happens only after it is set.
     */
    protected TalvotecLocationCallback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only LOCATION_CHANGE_INTENT is handled, and other actions do nothing.
        switch (intent.getAction()) {
            case LOCATION_CHANGE_INTENT:
                Bundle extras = intent.getExtras();
                Location location = extras.getParcelable(TalvotecLocationBroadcast.BUNDLE_LOCATION);
                mCallback.locationChanged(location);
                break;
        }
    }


    /**
     * Each call registers a new receiver, so repeated calls with one callback deliver each update
     * once per receiver.
     */
    public static TalvotecLocationBroadcast registerObserver(TalvotecLocationCallback callback) {
        TalvotecLocationBroadcast receiver = new TalvotecLocationBroadcast();
        receiver.mCallback = callback;
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(LOCATION_CHANGE_INTENT));
        return receiver;
    }

    /**
     * Delivery is queued for the main thread, so locationChanged runs after this returns.
     */
    public static void notifyLocationChange(Context context, Location location) {
        final Intent intent = new Intent(LOCATION_CHANGE_INTENT);
        Bundle bnd = new Bundle();
        bnd.putParcelable(BUNDLE_LOCATION, location);
        intent.putExtras(bnd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null application skips unregistering and leaves the receiver registered.
     */
    public void unregister(Application application) {
        if( application != null )
            LocalBroadcastManager.getInstance(application).unregisterReceiver(this);
    }

}
