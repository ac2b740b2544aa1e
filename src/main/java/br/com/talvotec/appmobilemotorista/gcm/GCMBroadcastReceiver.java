/*
 * Redirects each received broadcast to GCMIntentService in this package through
 * WakefulBroadcastReceiver, which holds a wake lock until that service calls
 * completeWakefulIntent.
 */
package br.com.talvotec.appmobilemotorista.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp;
        try {
            comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Falls back to the fixed package name
            comp = new ComponentName("br.com.talvotec.appmobilemotorista", GCMIntentService.class.getName());
        }
        // setComponent retargets the received intent itself, so all its extras reach
        // GCMIntentService unchanged.
        startWakefulService(context, (intent.setComponent(comp)));
    }
}
