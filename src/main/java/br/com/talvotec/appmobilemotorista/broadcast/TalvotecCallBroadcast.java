/*
 * Carries call and run events between components of one process. Static notify methods wrap each
 * event in an Intent with its own action string, and LocalBroadcastManager hands it to every
 * receiver made by registerObserver. That receiver's onReceive turns the action back into one
 * callback method. A caller should keep the returned receiver and later pass the application to
 * unregister, because the manager holds each registered receiver until then.
 */
package br.com.talvotec.appmobilemotorista.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import br.com.talvotec.appmobilemotorista.callback.TalvotecCallCallback;

/**
 * Relays in-process call events to a single TalvotecCallCallback. Only LocalBroadcastManager delivers
 * to it, so no other app can send these actions.
 */
public class TalvotecCallBroadcast extends BroadcastReceiver {

    //########################
    // Intent Filters
    //########################
    public static final String UPDATE_UI_SCREEN_MAP = "br.com.talvotec.appmobilemotorista.broadcast.UPDATE_UI_SCREEN_MAP";
    /**
     * Each action string is both the action a notify method sends and the filter registerObserver
     * listens on, so the two must stay equal.
     */
    public static final String NEW_CALL_INTENT = "br.com.talvotec.appmobilemotorista.broadcast.NEW_CALL_INTENT";
    public static final String STATUS_CHANGED_INTENT = "br.com.talvotec.appmobilemotorista.broadcast.STATUS_CHANGED_INTENT";
    public static final String FINISH_RUN_INTENT = "br.com.talvotec.appmobilemotorista.broadcast.FINISH_RUN_INTENT";
    public static final String RUN_PAYED_INTENT = "br.com.talvotec.appmobilemotorista.broadcast.RUN_PAYED_INTENT";
    public static final String RUN_CANCELED_INTENT = "br.com.talvotec.appmobilemotorista.broadcast.RUN_CANCELED_INTENT";

    /**
     * Bundle keys; each key is written by one notify method and read only by the onReceive case
     * for the same action.
     */
    public static final String BUNDLE_INFORMATION_LAYOUT_PROMOTION = "br.com.talvotec.appmobilemotorista.broadcast.BUNDLE_INFORMATION_LAYOUT_PROMOTION";
    public static final String BUNDLE_PROMOTION_ACTIVE = "br.com.talvotec.appmobilemotorista.broadcast.BUNDLE_PROMOTION_ACTIVE";
    public static final String BUNDLE_PAYED_VALUE = "br.com.talvotec.appmobilemotorista.broadcast.BUNDLE_PAYED_VALUE";

    /**
     * Assigned by registerObserver before any filter is registered, so onReceive runs only after
     * it is set.
     */
    protected TalvotecCallCallback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatch goes by action alone; an action with no case below reaches no callback.
        switch (intent.getAction()) {
            case UPDATE_UI_SCREEN_MAP:
                // Missing extras leave both flags false, the same result as a sender that passed
                // false twice.
                Bundle bnd = intent.getExtras();
                boolean visibleFrameLayoutAcceptPromotion = false;
                boolean promotionActive = false;
                if (bnd != null) {
                    visibleFrameLayoutAcceptPromotion = bnd.getBoolean(BUNDLE_INFORMATION_LAYOUT_PROMOTION, false);
                    promotionActive = bnd.getBoolean(BUNDLE_PROMOTION_ACTIVE, false);
                }
                // Example: updateUIScreenMap(ctx, true, false) arrives here as
                // updateUIScreenMap(true, false).
                mCallback.updateUIScreenMap(visibleFrameLayoutAcceptPromotion, promotionActive);
                break;
            case NEW_CALL_INTENT:
                mCallback.newCallReceived();
                break;
            case STATUS_CHANGED_INTENT:
                mCallback.callStatusChanged();
                break;
            case FINISH_RUN_INTENT:
                Log.i("ChamaouTracking", "TalvotecCallBroadcast");
                mCallback.finishRun();
                break;
            case RUN_PAYED_INTENT:
                bnd = intent.getExtras();
                // The default of 0 covers both a missing bundle and a missing key;
                // notifyRunPayed(ctx, 12.5) ends in runPayed(12.5, 1), with the mode fixed here
                // rather than sent.
                double value = 0;
                if (bnd != null) {
                    value = bnd.getDouble(BUNDLE_PAYED_VALUE, 0);
                }

                //Delivery Mode
                mCallback.runPayed(value, 1);
                break;
            case RUN_CANCELED_INTENT:
                mCallback.runCanceled();
                break;
        }
    }

    /**
     * Builds a new receiver on every call, so registering one callback twice makes each event run
     * it twice until one receiver is unregistered.
     */
    public static TalvotecCallBroadcast registerObserver(TalvotecCallCallback callback) {
        TalvotecCallBroadcast receiver = new TalvotecCallBroadcast();
        receiver.mCallback = callback;
        // One IntentFilter per action, all on the same receiver object, so a single
        // unregisterReceiver call later removes all six.
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(UPDATE_UI_SCREEN_MAP));
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(NEW_CALL_INTENT));
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(STATUS_CHANGED_INTENT));
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(FINISH_RUN_INTENT));
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(RUN_PAYED_INTENT));
        LocalBroadcastManager.getInstance(callback.getAppApplication()).registerReceiver(receiver, new IntentFilter(RUN_CANCELED_INTENT));
        return receiver;
    }

    /**
     * sendBroadcast only queues the intent, and receivers run later on the main thread, not before
     * this method returns.
     */
    public static void updateUIScreenMap(Context context, boolean visibleFrameLayoutAcceptPromotion, boolean promotionActive) {
        final Intent intent = new Intent(UPDATE_UI_SCREEN_MAP);
        Bundle bnd = new Bundle();
        bnd.putBoolean(BUNDLE_INFORMATION_LAYOUT_PROMOTION, visibleFrameLayoutAcceptPromotion);
        bnd.putBoolean(BUNDLE_PROMOTION_ACTIVE, promotionActive);
        intent.putExtras(bnd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Events that carry no data send a bare action with no extras.
     */
    public static void notifyNewCall(Context context) {
        final Intent intent = new Intent(NEW_CALL_INTENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyStatusChanged(Context context) {
        final Intent intent = new Intent(STATUS_CHANGED_INTENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyFinishRun(Context context) {
        final Intent intent = new Intent(FINISH_RUN_INTENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The paid value travels as a double extra, and onReceive supplies the delivery mode itself.
     */
    public static void notifyRunPayed(Context context, double value) {
        final Intent intent = new Intent(RUN_PAYED_INTENT);
        Bundle bnd = new Bundle();
        bnd.putDouble(BUNDLE_PAYED_VALUE, value);
        intent.putExtras(bnd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void notifyRunCanceled(Context context) {
        final Intent intent = new Intent(RUN_CANCELED_INTENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * LocalBroadcastManager.getInstance gives one manager per process, so this reaches the manager
     * registerObserver used.
     */
    public void unregister(Application application) {
        LocalBroadcastManager.getInstance(application).unregisterReceiver(this);
    }
}
