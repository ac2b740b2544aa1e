/*
 * Receives the fused-location broadcasts and, for each one, asks for a fresh high-accuracy fix
 * rather than reading the location from the intent. A null or mock-provider fix is replaced by an
 * empty Location and sets the "driver_mocked" preference. A real fix is cached in
 * TalvotecLocationManager, added to TrackingUtils and sent to Ping. Each broadcast also triggers a
 * local LOCATION_CHANGED broadcast that receivers can join through registerBroadcastReceiver.
 */
package br.com.talvotec.appmobilemotorista.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.ping.Ping;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;
import br.com.talvotec.appmobilemotorista.utils.TrackingUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnTokenCanceledListener;

import timber.log.Timber;

public class TalvotecLocationReceiver extends BroadcastReceiver {

    private static TalvotecLocationReceiver instance = null;
    private static final String DRIVER_MOCKED = "driver_mocked";
    public static final String LOCATION_CHANGED_ACTION = "LOCATION_CHANGED" ;

    /**
     * Lazily created; onReceive uses this instance only to call isMockLocation.
     */
    public static TalvotecLocationReceiver getInstance() {
        if (instance == null)
            instance = new TalvotecLocationReceiver();
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

            fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, new CancellationToken() {
                @NonNull
                @Override
                public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                    return new CancellationTokenSource().getToken();
                }

                @Override
                public boolean isCancellationRequested() {
                    return false;
                }
            }).addOnSuccessListener(location -> {
                if (getInstance().isMockLocation(context, location)) {
                    // Only the provider name "mock" is set; latitude and longitude keep their
                    // default of zero.
                    Location mockedLocation = new Location("mock");
                    TalvotecLocationManager.getInstance(context).setLastKnownLocation(mockedLocation);
                    PreferenceUtils.mocked(context, DRIVER_MOCKED, true);
                } else {
                    PreferenceUtils.mocked(context, DRIVER_MOCKED, false);
                    TalvotecLocationManager.getInstance(context).setLastKnownLocation(location);
                    TrackingUtils.getInstance().addLocation(location);
                    Ping.getInstance().ping(location);
                }
            });
            // Sent as soon as the request is queued, before the success listener runs, so a
            // receiver reading the cached location may still see the previous value.
            notifyLocationChange(context);
        } catch (Exception ex) {
            // If requesting the fix throws, the failure is only logged and the change broadcast is
            // skipped.
            Timber.e(ex);
        }
    }

    private void notifyLocationChange(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(new Intent(LOCATION_CHANGED_ACTION));
    }

    /**
     * Registers the given receiver for LOCATION_CHANGED_ACTION on the local broadcast manager. It
     * returns false without registering when context is null, and unregistering is left to the
     * caller.
     */
    public boolean registerBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LOCATION_CHANGED_ACTION);

            localBroadcastManager.registerReceiver(receiver, intentFilter);

            return true;
        }
        return false;
    }

    private boolean isMockLocation(Context context, Location currentLocation) {
        // A missing fix counts as mocked, so it also sets the mocked flag.
        if (currentLocation == null) {
            return true;
        } else {
            if (currentLocation.isFromMockProvider()) {
                return true;
            }
        }
        return false;
    }
}
