/*
 * Relays PubNub-related events inside the app through the process-local broadcast manager. Each
 * static sender method turns an event into an Intent whose action is one of the constants below
 * and broadcasts it locally. registerObserver builds a receiver bound to a PubNubCallback and
 * subscribes it to every action, and onReceive maps each arriving action back to the matching
 * callback method. A few senders do more than broadcast: rideCall clears the auction loser held in
 * Global and may bring an activity to the front, and rideCompleted drops the stored ride channel
 * preference first.
 */
package br.com.talvotec.appmobilemotorista.pubnub.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.MainActivity;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;
import br.com.talvotec.appmobilemotorista.utils.PubNubCallback;
import br.com.talvotec.appmobilemotorista.utils.UserUtils;

import timber.log.Timber;

public class PubNubBroadcast extends BroadcastReceiver {

    /**
     * Target of every dispatched event. It is assigned only inside registerObserver, before any
     * filter is registered, so it is set by the time the first broadcast can arrive.
     */
    protected PubNubCallback mCallback;

    /**
     * Each action constant is used in three places: a sender method, a filter in registerObserver
     * and a case in onReceive. A new event needs all three, or it is sent but never delivered.
     */
    public static final String STATUS_CHANGED_INTENT =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.STATUS_CHANGED_INTENT";

    public static final String UPDATE_UI_SCREEN_MAP_PUBNUB =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.UPDATE_UI_SCREEN_MAP_PUBNUB";

    public static final String RIDE_CANCELLED =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.RIDE_CANCELLED";

    public static final String PUBNUB_CONNECTED =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.PUBNUB_CONNECTED";

    public static final String ON_RIDE =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.ON_RIDE";

    public static final String DESTINATION_CHANGED =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.DESTINATION_CHANGED";

    public static final String RIDE_COMPLETED =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.RIDE_COMPLETED";

    public static final String PAYMENT =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.PAYMENT";

    public static final String DIRECT_MESSAGE =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.DIRECT_MESSAGE";

    public static final String DISCONNECT =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.DISCONNECT";

    public static final String RIDE_CALL =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.RIDE_CALL";

    public static final String AUCTION_WINNER =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.AUCTION_WINNER";

    public static final String AUCTION_LOSER =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.AUCTION_LOSER";

    public static final String AUCTION_CANCELLED =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.AUCTION_CANCELLED";

    public static final String DRIVER_SESSION_STATE =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.DRIVER_SESSION_STATE";

    /**
     * These two are extra keys carried by UPDATE_UI_SCREEN_MAP_PUBNUB intents, not actions, so
     * they get no filter or case of their own.
     */
    public static final String BUNDLE_INFORMATION_LAYOUT_PROMOTION =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.BUNDLE_INFORMATION_LAYOUT_PROMOTION";

    public static final String BUNDLE_PROMOTION_ACTIVE =
            "br.com.talvotec.appmobilemotorista.pubnub.broadcast.BUNDLE_PROMOTION_ACTIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null String throws NullPointerException, so a missing action returns here
        // instead of reaching the switch.
        if (context == null || intent == null || intent.getAction() == null) return;
        Timber.i("onReceive: %s", intent.getAction());
        // LocalBroadcastManager delivers on the main thread, so every callback below runs there.
        // An action with no case simply falls through with no effect.
        switch (intent.getAction()) {
            case PUBNUB_CONNECTED:
                mCallback.pubNubConnected();
                break;
            case STATUS_CHANGED_INTENT:
                mCallback.statusChanged();
                break;
            case RIDE_CANCELLED:
                mCallback.rideCancelled();
                break;
            case ON_RIDE:
                mCallback.onRide();
                break;
            case DESTINATION_CHANGED:
                mCallback.destinationChanged();
                break;
            case RIDE_COMPLETED:
                mCallback.rideCompleted();
                break;
            case PAYMENT:
                mCallback.payment();
                break;
            case DIRECT_MESSAGE:
                mCallback.directMessage();
                break;
            case DISCONNECT:
                mCallback.disconnect();
                break;
            // For example, updateUIScreenMapPubNub(ctx, true, false) arrives here as
            // updateUIScreenMapPubNub(true, false). An intent sent without the extras yields
            // (false, false).
            case UPDATE_UI_SCREEN_MAP_PUBNUB:
                // Both flags are read from the extras the sender attached, defaulting to false.
                mCallback.updateUIScreenMapPubNub(
                        intent.getBooleanExtra(BUNDLE_INFORMATION_LAYOUT_PROMOTION, false),
                        intent.getBooleanExtra(BUNDLE_PROMOTION_ACTIVE, false));
                break;
            case RIDE_CALL:
                mCallback.rideCall();
                break;
            case AUCTION_WINNER:
                mCallback.auctionWinner();
                break;
            case AUCTION_LOSER:
                mCallback.auctionLoser();
                break;
            case AUCTION_CANCELLED:
                mCallback.auctionCancelled();
                break;
            case DRIVER_SESSION_STATE:
                mCallback.driverSessionState();
                break;
        }

    }

    /**
     * Registers one new receiver for fifteen actions, each matching a case in onReceive. Calling
     * this twice yields two independent receivers that each fire their own callback, and each must
     * be unregistered through the instance returned here.
     */
    public static PubNubBroadcast registerObserver(PubNubCallback callback, Context context) {
        Timber.i("registerObserver");
        PubNubBroadcast receiver = new PubNubBroadcast();
        receiver.mCallback = callback;

        // LocalBroadcastManager.getInstance returns one process-wide instance built on the
        // application context, so senders and this receiver meet no matter which Context each side
        // passes.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(PUBNUB_CONNECTED));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(UPDATE_UI_SCREEN_MAP_PUBNUB));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(RIDE_CALL));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(AUCTION_WINNER));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(AUCTION_LOSER));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(STATUS_CHANGED_INTENT));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(RIDE_CANCELLED));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(ON_RIDE));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(DESTINATION_CHANGED));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(RIDE_COMPLETED));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(PAYMENT));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(AUCTION_CANCELLED));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(DIRECT_MESSAGE));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(DRIVER_SESSION_STATE));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(DISCONNECT));

        return receiver;
    }

    /**
     * A single unregisterReceiver call removes this receiver from all fifteen filters at once.
     * After it, no further callbacks reach mCallback.
     */
    public void unregister(Context context) {
        Timber.i("unregister");
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this);
    }

    /**
     * All senders post asynchronously. sendBroadcast queues the intent and returns at once, so the
     * callback runs later on the main thread, after the caller has moved on. Its boolean result,
     * whether any receiver matched, is ignored throughout.
     */
    public static void pubNubConnected(Context context) {
        Intent intent = new Intent(PUBNUB_CONNECTED);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void driverSessionState(Context context) {
        Intent intent = new Intent(DRIVER_SESSION_STATE);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void destinationChanged(Context context) {
        Intent intent = new Intent(DESTINATION_CHANGED);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }


    public static void onRide(Context context) {
        Intent intent = new Intent(ON_RIDE);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }


    public static void statusChanged(Context context) {
        Intent intent = new Intent(STATUS_CHANGED_INTENT);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }


    public static void rideCancelled(Context context) {
        Intent intent = new Intent(RIDE_CANCELLED);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void rideCall(Context context) {
        // The loser is cleared before the broadcast is queued, so a RIDE_CALL callback that reads
        // it sees null.
        Global.getInstance().setAuctionLoser(null);
        Intent intent = new Intent(RIDE_CALL);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);

        // Map not on screen: wake the device and bring the main screen up for the new call
        if (!TalvotecMap.ON_SCREEN) {
            // The order is to record the Calling status, unlock the screen, then start the
            // activity, so the status is already set when the launched screen handles the intent.
            Status.setCurrent(Status.Calling);
            BLLUtil.unlockScreen(Global.getInstance());
            Bundle bundle = new Bundle();
            // The NEW_CALL flag travels as an extra that startMainActivity merges into the launch
            // intent.
            bundle.putBoolean(MainActivity.NEW_CALL, true);
            startMainActivity(bundle, context);
        }

    }


    public static void auctionWinner(Context context) {
        Intent intent = new Intent(AUCTION_WINNER);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void auctionCancelled(Context context) {
        Intent intent = new Intent(AUCTION_CANCELLED);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void auctionLoser(Context context) {
        Intent intent = new Intent(AUCTION_LOSER);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void rideCompleted(Context context) {
        // The stored ride channel is removed before the broadcast is queued, so RIDE_COMPLETED
        // observers already find it gone.
        new Preferences_(context).rideChannel().remove();
        Intent intent = new Intent(RIDE_COMPLETED);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void payment(Context context) {
        Intent intent = new Intent(PAYMENT);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void directMessage(Context context) {
        Intent intent = new Intent(DIRECT_MESSAGE);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    public static void disconnect(Context context) {
        Intent intent = new Intent(DISCONNECT);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * Both flags are packed under the BUNDLE_ keys that onReceive reads back with a false default.
     */
    public static void updateUIScreenMapPubNub(Context context, boolean informationLayoutPromotion, boolean promotionActive) {
        Intent intent = new Intent(UPDATE_UI_SCREEN_MAP_PUBNUB);
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_INFORMATION_LAYOUT_PROMOTION, informationLayoutPromotion);
        bundle.putBoolean(BUNDLE_PROMOTION_ACTIVE, promotionActive);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }


    /**
     * The launch intent comes from UserUtils.intentUser for the first stored User.
     * FLAG_ACTIVITY_NEW_TASK is needed because the Context here need not be an Activity. With
     * CLEAR_TOP and SINGLE_TOP, if the target activity is already in the task, the activities
     * above it are finished and the existing instance receives the intent through onNewIntent
     * instead of being recreated.
     */
    private static void startMainActivity(Context context) {
        Intent intent = UserUtils.intentUser(context, getUser());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Does the same as the overload above, and also copies the bundle's entries into the intent
     * extras before starting, which is how NEW_CALL reaches the launched screen.
     */
    private static void startMainActivity(Bundle bundle, Context context) {
        Intent intent = UserUtils.intentUser(context, getUser());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Fetches the first User record through User.first and hands it straight to
     * UserUtils.intentUser, which decides the target of the launch.
     */
    private static User getUser() {
        return User.first(User.class);
    }

}
