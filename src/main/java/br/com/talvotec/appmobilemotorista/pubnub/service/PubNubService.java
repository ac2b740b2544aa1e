/*
 * Keeps the driver app's PubNub realtime connection alive as an Android service, passing incoming
 * messages to PubNubMessages and publishing outgoing ones. onCreate starts location monitoring,
 * starts the timer that returns the driver to Free status at the scheduled end time, and applies
 * the ping interval from cached metadata. onStartCommand moves the service to the foreground on
 * API 23 and up and builds the client through getPubNub, which reads credentials and channel names
 * from Global's Notification, attaches the listener and subscribes. The shared pubnub field stays
 * null until that succeeds, and the subscribe and unsubscribe helpers do nothing while it is null.
 * onDestroy unsubscribes, destroys the client and stops the timer and location monitoring, while
 * bound callers reach the instance through Binder.
 */
package br.com.talvotec.appmobilemotorista.pubnub.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.ping.Ping;
import br.com.talvotec.appmobilemotorista.pubnub.PubNubMessages;
import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.pubnub.models.Channel;
import br.com.talvotec.appmobilemotorista.pubnub.models.DirectMessage;
import br.com.talvotec.appmobilemotorista.pubnub.models.DriverLocation;
import br.com.talvotec.appmobilemotorista.pubnub.models.Notification;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import retrofit.client.Response;

import timber.log.Timber;

public class PubNubService extends Service {

    /**
     * Shared by every method here. It is null until getPubNub finds a Notification and builds a
     * client, and it is set back to null in onCreate and onDestroy so the next getPubNub call
     * builds a new one.
     */
    public PubNub pubnub = null;
    /**
     * Held for the whole client setup in getPubNub: configuring, adding the listener and
     * subscribing.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Created lazily by startFreedomTimer, and stopped in onDestroy or once the server accepts the
     * Free status.
     */
    protected TimerUtils mFreedomTimer = null;
    protected TimerUtils mOfflinePayment = null;

    /**
     * Returned by onBind; a caller in the same process casts the IBinder to this type and calls
     * getService to reach the running instance directly.
     */
    public class Binder extends android.os.Binder {
        public PubNubService getService() {
            return PubNubService.this;
        }
    }

    private Binder binder;

    @Override
    public void onCreate() {
        // Location monitoring and the freedom timer start before any client exists; the PubNub
        // connection itself is only built later, in onStartCommand.
        Timber.v("CurrentClass: %s", getClass().getSimpleName());
        TalvotecLocationManager.getInstance(this).startLocationMonitoring(100);
        startFreedomTimer();
        super.onCreate();
        binder = new Binder();
        pubnub = null;
        try {
            Metadata metaData = Global.getInstance().getMetaDataPreferences();
            // Reads the metadata cached by DriverAPIClient.getMetadata and multiplies the value by
            // 1000, so 5 becomes a 5000 ms ping interval. A missing config, or a value of zero or
            // less, leaves the Ping interval as it was.
            if (metaData != null && metaData.getCallConfig() != null && metaData.getCallConfig().getPingNormal() > 0) {
                Ping.getInstance().setPingInterval((int) metaData.getCallConfig().getPingNormal() * 1000);
            }
        } catch (Exception e) {
            // Any failure while reading the metadata is only recorded in Crashlytics, so service
            // creation still completes.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing ends the channel subscriptions before destroy releases the client. Nulling
        // pubnub afterwards turns later subscribe and unsubscribe calls into no-ops.
        super.onDestroy();
        if (pubnub != null) {
            pubnub.unsubscribeAll();
            pubnub.destroy();
        }
        if (mFreedomTimer != null) {
            mFreedomTimer.stopTimer();
        }
        TalvotecLocationManager.getInstance(this).stopLocationMonitoring();
        pubnub = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same Binder created in onCreate is returned to every bind.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        // From API 23 up, the service is promoted to the foreground with a notification before it
        // connects.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            showNotification();
        }

        // An existing client is reused when pubnub is already set, so repeated start commands do
        // not open a second connection. START_STICKY asks the system to recreate the service after
        // it is killed.
        pubnub = getPubNub();
        return START_STICKY;
    }

    private void showNotification() {
        PendingIntent contentIntent = createPendingIntent();
        // NotificationCompat ignores the channel id below API 26; tapping the notification opens
        // MainActivity_.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Diversos");
        mBuilder.setContentTitle("Talvotec Motorista")
                .setContentText("Serviço iniciado")
                .setOngoing(false)
                .setLights(Color.BLUE, 0, 0)
                .setContentIntent(contentIntent);
        startForeground(10310, mBuilder.build());
    }

    private PendingIntent createPendingIntent() {
        Intent notificationIntent = new Intent(this, MainActivity_.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity_ to the front and
        // delivers the intent to it instead of stacking a new copy. NEW_TASK is needed because the
        // activity is started from outside an activity context.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE stops whoever fires the intent from altering it, and apps targeting
        // Android 12 or later must declare mutability.
        return PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public PubNub getPubNub() {
        // When Global has no Notification, nothing is built and null is returned, so a later call
        // tries again.
        if (pubnub == null) {
            lock.lock();
            try {
                Timber.d("getPubNub: new connection");
                Notification pn = Global.getInstance().getNotification();
                PNConfiguration pnConfiguration = new PNConfiguration();
                if (pn != null) {
                    // Null credential fields become empty strings. The LINEAR policy retries at a
                    // fixed interval after the connection drops.
                    pnConfiguration.setSubscribeKey(pn.getSubscribeKey() != null ? pn.getSubscribeKey() : "");
                    pnConfiguration.setPublishKey(pn.getPublishKey() != null ? pn.getPublishKey() : "");
                    pnConfiguration.setAuthKey(pn.getAuthKey() != null ? pn.getAuthKey() : "");
                    pnConfiguration.setSecure(pn.getSsl());
                    pnConfiguration.setUuid(pn.getUUID() != null ? pn.getUUID() : "");
                    pnConfiguration.setOrigin(pn.getOrigin() != null ? pn.getOrigin() : "");
                    pnConfiguration.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);
                    pnConfiguration.setLogVerbosity(PNLogVerbosity.BODY);
                    pubnub = new PubNub(pnConfiguration);
                    // The listener is added before subscribing, so no status or message from the
                    // new subscription is missed.
                    addPubNubListener();
                    List<String> list = new ArrayList<>();
                    // Channel names come from the Notification's channel list, and
                    // subscribeInChannels adds the ride channel on top of them.
                    for (Channel c : pn.getChannels()) {
                        list.add(c.getName());
                    }
                    subscribeInChannels(list);
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread running onStartCommand. After
                    // 3000 ms it broadcasts a connection, but only if Global has no pubnubService
                    // yet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Global.getInstance().pubnubService == null) {
                                PubNubBroadcast.pubNubConnected(Global.getInstance());
                            }
                        }
                    }, 3000);
                }
            } catch (IllegalArgumentException e) {
                // Configuration and subscription errors are only logged; pubnub keeps whatever
                // value it had reached by then.
                Timber.e(e);
            } catch (Exception e) {
                Timber.e(e);
            } finally {
                lock.unlock();
            }
        }
        return pubnub;
    }

    /**
     * Does nothing when no client exists. The ride channel from Global is subscribed separately
     * after the given list, so every call also includes it.
     */
    public void subscribeInChannels(List<String> channels) {
        if (pubnub != null) {
            pubnub.subscribe().channels(channels).execute();
            pubnub.getSubscribedChannelGroups();
            pubnub.subscribe().channels(Arrays.asList(Global.getInstance().getRideChannel())).execute();
        }
    }

    /**
     * Only the listed channels are dropped; the ride channel stays subscribed unless it is in the
     * list.
     */
    public void unsubscribeInChannels(List<String> channels) {
        if (pubnub != null) {
            pubnub.unsubscribe().channels(channels).execute();
        }
    }

    /**
     * The meta map carries the sender's UUID and the entity name so receivers can tell the payload
     * type apart. The entity also decides how message is turned into the payload.
     */
    public void publishMessage(PubNub client, String entity, String channel, String message) {
        Timber.v("publishMessage: %s / Channel: %s", message, channel);
        Map<String, Object> entityMap = new HashMap<>();
        entityMap.put("uuid", client.getConfiguration().getUuid());
        entityMap.put("entity", entity);
        Object object = null;
        // DirectMessage wraps message as text, DriverLocation parses message as JSON into a
        // DriverLocation, and any other entity leaves the payload null.
        if ("DirectMessage".equals(entity)) {
            object = new DirectMessage();
            ((DirectMessage) object).setMessage(message);

        } else if ("DriverLocation".equals(entity)) {
            object = new Gson().fromJson(message, DriverLocation.class);
        }
        Timber.i("publishMessageJson-%s", new Gson().toJson(object));
        // Publishing is asynchronous, and the callback only logs the status code, so the caller
        // gets no failure signal.
        client.publish().channel(channel).message(object).meta(entityMap).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                Timber.v("pub status code: %s", status.getStatusCode());
                status.isError();
            }
        });
    }

    /**
     * Reads the pubnub field, so it must run after the client has been assigned, as getPubNub
     * does.
     */
    public void addPubNubListener() {
        pubnub.addListener(new SubscribeCallback() {
            // Categories are matched by their name, ignoring case.
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                Timber.v("PubNubListener status: %s", status.getCategory().toString());
                // On access denied, the current credentials from Global's Notification are copied
                // into the live client's configuration instead of building a new client.
                if (status.getCategory().toString().equalsIgnoreCase("PNAccessDeniedCategory")) {
                    FirebaseCrashlytics.getInstance().log("Erro de conexão - PubNub PNAccessDeniedCategory");
                    Notification pn = Global.getInstance().getNotification();
                    if (pn != null) {
                        pubnub.getConfiguration().setSubscribeKey(pn.getSubscribeKey() != null ? pn.getSubscribeKey() : "");
                        pubnub.getConfiguration().setPublishKey(pn.getPublishKey() != null ? pn.getPublishKey() : "");
                        pubnub.getConfiguration().setAuthKey(pn.getAuthKey() != null ? pn.getAuthKey() : "");
                        pubnub.getConfiguration().setSecure(pn.getSsl());
                        pubnub.getConfiguration().setUuid(pn.getUUID() != null ? pn.getUUID() : "");
                        pubnub.getConfiguration().setOrigin(pn.getOrigin() != null ? pn.getOrigin() : "");
                    }
                } else if (status.getCategory().toString().equalsIgnoreCase("PNReconnectedCategory")) {
                    PubNubBroadcast.pubNubConnected(Global.getInstance());
                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                Timber.d("PubNubListener presence: %s, %s", presence.getEvent(), presence.getUuid());

            }

            // Every message goes to PubNubMessages with the application context, which outlives
            // this service.
            @Override
            public void message(PubNub pubnub, PNMessageResult message) {

                Timber.v("PubNubListener message: %s", message.getMessage().toString());

                Timber.v("TesteMarco " + message.getMessage().toString());
                PubNubMessages.getInstance().messageResult(getApplicationContext(), message);
            }
        });
    }

    public void startFreedomTimer() {

        // The delay is the scheduled end minus now, so an end 90000 ms ahead gives 90000. An end
        // that has already been reached returns without touching the timer.
        long startDelay = Global.getInstance().getScheduledFreedomEnd() - System.currentTimeMillis();
        if (startDelay <= 0)
            return;
        if (mFreedomTimer == null) {
            mFreedomTimer = new TimerUtils(this, null, true);
            // A running timer is stopped and restarted with the new delay. The int casts require
            // the delay to fit in an int of milliseconds.
            mFreedomTimer.setTimerInterval((int) startDelay);
        } else {
            mFreedomTimer.stopTimer();
        }
        mFreedomTimer.setStartDelay((int) startDelay);
        // When the timer fires, it asks the server to set status Free and stops itself once that
        // succeeds; a failure is ignored.
        mFreedomTimer.startTimer(() -> DriverAPIClient.getInstance().setStatus(Status.Free, new RestCallback<Void>() {
            @Override
            public void failure(RestError error) {
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                if (mFreedomTimer != null)
                    mFreedomTimer.stopTimer();
            }
        }));

    }

}
