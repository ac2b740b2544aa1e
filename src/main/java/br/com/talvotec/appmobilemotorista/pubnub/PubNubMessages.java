/*
 * Dispatches incoming PubNub messages according to the entity named in their user metadata.
 * messageResult records the context, starts PubNub through Global if no service is running, parses
 * the metadata with Gson and switches on the entity. For most entities it turns the message
 * payload back into a JSON string, stores it on Global, sends the matching PubNubBroadcast, and
 * then writes a TalvotecLog record with the user id, the device UUID, the payload and the entity
 * name. Some entities only broadcast, some only log, and an unrecognised entity triggers a map
 * screen refresh. A single eagerly created instance is shared, and its mContext is replaced on
 * every call.
 */
package br.com.talvotec.appmobilemotorista.pubnub;

import android.content.Context;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecLog;
import br.com.talvotec.appmobilemotorista.models.TalvotecLogResponse;
import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.pubnub.models.UserMetadata;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import timber.log.Timber;

public class PubNubMessages {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final PubNubMessages sInstance = new PubNubMessages();
    /**
     * Public and overwritten by each messageResult call; the logging blocks read it to get the
     * device UUID.
     */
    public Context mContext;

    public static PubNubMessages getInstance() {
        return sInstance;
    }

    /**
     * Handles one received message; the metadata's entity decides what is stored, broadcast and
     * logged, and metadata without an entity is ignored.
     */
    public void messageResult(Context context, PNMessageResult result) {

        // Stored first so the logging blocks below use the context from this same call.
        mContext = context;
        // Ensures a PubNub service exists before the message is handled; this happens even for
        // messages the null check below goes on to ignore.
        if (Global.getInstance().pubnubService == null) {
            Global.getInstance().startPubNub();
        }

        UserMetadata userMetadata = new Gson().fromJson(result.getUserMetadata(), UserMetadata.class);

        // With no metadata or no entity nothing happens at all, not even the default UI refresh.
        if (userMetadata != null && userMetadata.getEntity() != null) {
            Timber.v("message: %s : %s", userMetadata.getEntity(), result.getMessage().toString());

            // String switch matching uses equals, so entity names must match exactly, including
            // case.
            switch (userMetadata.getEntity()) {
                // The payload is serialised back to JSON and put on Global before the broadcast,
                // so anything reading Global after the broadcast gets this winner.
                case "AuctionWinner":
                    String auctionWinner = new Gson().toJson(result.getMessage());
                    Timber.i("AuctionWinner: " + auctionWinner);
                    Global.getInstance().setAuctionWinner(auctionWinner);
                    PubNubBroadcast.auctionWinner(Global.getInstance());

                    // Logging runs after the broadcast, so a failure here, for example getCurrentUser
                    // returning null, is only recorded and never stops delivery.
                    try {
                        // Each log record carries the current user's id, the device UUID from
                        // preferences, the JSON payload as its body and the entity name as its
                        // message.
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(auctionWinner);
                        mTalvotecLogResponse.setLogMessage("AuctionWinner");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Same store-then-broadcast-then-log order as AuctionWinner, without the
                // info-level log line.
                case "RideCall":
                    String rideCall = new Gson().toJson(result.getMessage());
                    Global.getInstance().setRideCall(rideCall);
                    PubNubBroadcast.rideCall(Global.getInstance());
                    // A missing current user makes getUserId throw; this is caught and reported to
                    // Crashlytics, and the broadcast above has already gone out.
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(rideCall);
                        mTalvotecLogResponse.setLogMessage("RideCall");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // The cancellation payload is kept on Global as a JSON string before any listener
                // is notified.
                case "RideCancelled":
                    String rideCancelled = new Gson().toJson(result.getMessage());
                    Global.getInstance().setRideCancelled(rideCancelled);
                    PubNubBroadcast.rideCancelled(Global.getInstance());

                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(rideCancelled);
                        mTalvotecLogResponse.setLogMessage("RideCancelled");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // No payload is stored for this entity; the broadcast alone signals completion,
                // and the log record has no body.
                case "RideCompleted":
                    PubNubBroadcast.rideCompleted(Global.getInstance());

                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setLogMessage("RideCompleted");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Only logged: nothing is stored on Global and nothing is broadcast.
                case "Alert":
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setLogMessage("Alert");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Like Alert, only a body-less log record is written.
                case "MessageReceipt":
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setLogMessage("MessageReceipt");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Broadcast with no stored payload, followed by a log record without a body.
                case "OnRide":
                    PubNubBroadcast.onRide(Global.getInstance());

                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setLogMessage("OnRide");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Stored through setAuctionCancelled, then broadcast and logged with the same JSON
                // string as the body.
                case "AuctionCancelled":
                    String auctionCancelado = new Gson().toJson(result.getMessage());
                    Global.getInstance().setAuctionCancelled(auctionCancelado);
                    PubNubBroadcast.auctionCancelled(Global.getInstance());

                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(auctionCancelado);
                        mTalvotecLogResponse.setLogMessage("AuctionCancelled");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // The payment payload is stored on Global, broadcast, and logged with that JSON as
                // its body.
                case "Payment":
                    String payment = new Gson().toJson(result.getMessage());
                    Global.getInstance().setPayment(payment);
                    PubNubBroadcast.payment(Global.getInstance());
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(payment);
                        mTalvotecLogResponse.setLogMessage("Payment");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Same sequence as the other auction entities: the loser payload is stored,
                // broadcast and then logged.
                case "AuctionLoser":
                    String auctionLoser = new Gson().toJson(result.getMessage());
                    Global.getInstance().setAuctionLoser(auctionLoser);
                    PubNubBroadcast.auctionLoser(Global.getInstance());
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(auctionLoser);
                        mTalvotecLogResponse.setLogMessage("AuctionLoser");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // Only broadcast and logged; no payload from the message is kept.
                case "Disconnect":
                    PubNubBroadcast.disconnect(Global.getInstance());
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setLogMessage("Disconnect");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // The new destination payload is stored on Global before the broadcast so it is
                // there to be read once the broadcast is sent.
                case "DestinationChanged":
                    String destinationChanged = new Gson().toJson(result.getMessage());
                    Global.getInstance().setDestinationChanged(destinationChanged);
                    PubNubBroadcast.destinationChanged(Global.getInstance());
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(destinationChanged);
                        mTalvotecLogResponse.setLogMessage("DestinationChanged");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                // The session-state payload follows the same store, broadcast and log sequence.
                case "DriverSessionState":
                    String driverSessionState = new Gson().toJson(result.getMessage());
                    Global.getInstance().setDriverSessionState(driverSessionState);
                    PubNubBroadcast.driverSessionState(Global.getInstance());
                    try {
                        TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                        mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                        mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                        mTalvotecLogResponse.setBody(driverSessionState);
                        mTalvotecLogResponse.setLogMessage("DriverSessionState");
                        TalvotecLog.log(mTalvotecLogResponse);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                    }
                    break;

                case "DirectMessage":
                    // A message whose metadata uuid equals the UUID of Global's notification is
                    // dropped with no storage, broadcast or log; this comparison is outside any
                    // try, so an exception raised here leaves messageResult.
                    if (!Global.getInstance().getNotification().getUUID().equals(userMetadata.getUuid())) {
                        String directMessage = new Gson().toJson(result.getMessage());
                        Global.getInstance().setDirectMessage(directMessage);
                        PubNubBroadcast.directMessage(Global.getInstance());
                        try {
                            TalvotecLogResponse mTalvotecLogResponse = new TalvotecLogResponse();
                            mTalvotecLogResponse.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
                            mTalvotecLogResponse.setDeviceId(PreferenceHelper.getUuid(mContext));
                            mTalvotecLogResponse.setBody(directMessage);
                            mTalvotecLogResponse.setLogMessage("DirectMessage");
                            TalvotecLog.log(mTalvotecLogResponse);
                        } catch (NullPointerException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Timber.e(e);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Timber.e(e);
                        }
                    }
                    break;

                // Any entity not listed above causes a map screen refresh with both flags false,
                // and nothing is stored or logged.
                default:
                    PubNubBroadcast.updateUIScreenMapPubNub(Global.getInstance(), false, false);
                    break;
            }
        }
    }
}
