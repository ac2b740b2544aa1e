/*
 * Runs as a started, sticky and bindable Android service that keeps the driver's background work
 * alive: location monitoring, a timer that sets the driver Free when a scheduled freedom period
 * ends, and a one-minute loop that resends payments stored offline. Clients send Messages to the
 * Messenger returned from onBind, and IncomingHandler maps each message code to login, logout,
 * startFreedomTimer or startOfflinePayment on this instance. onCreate starts location monitoring
 * and the freedom timer and sets the ping interval, onStartCommand moves the service to the
 * foreground, and onDestroy stops both timers and location. The static sRunning flag lets other
 * code see whether an instance is alive.
 */
package br.com.talvotec.appmobilemotorista.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.core.app.NotificationCompat;

import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.broadcast.TalvotecOfflineBroadcast;
import br.com.talvotec.appmobilemotorista.callback.TalvotecOfflineCallback;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.ping.Ping;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestParams;
import br.com.talvotec.appmobilemotorista.rest.RunAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.util.NetworkUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit.client.Response;

import timber.log.Timber;

public class TalvotecService extends Service implements TalvotecOfflineCallback {

    /**
     * Message codes are read from Message.what; handleMessage acts on START_TRACKING, START_PING
     * and CONNECT (all as login), FINISH_TRACKING, DISCONNECT, START_FREEDOM_TIME and
     * START_OFFLINE_PAYMENT_TIMER, and ignores the rest.
     */
    public static final int MSG_START_TRACKING = 0;
    public static final int MSG_STOP_TRACKING = 1;
    public static final int MSG_FINISH_TRACKING = 2;
    public static final int MSG_START_FREEDOM_TIME = 3;
    public static final int MSG_CONNECT = 5;
    public static final int MSG_DISCONNECT = 6;
    public static final int MSG_START_PING = 7;
    public static final int MSG_START_OFFLINE_PAYMENT_TIMER = 8;
    public static final int MSG_REGISTER_CLIENT = 11;
    public static final int MSG_UNREGISTER_CLIENT = 12;
    public static final int MSG_NO_LOCATION = 13;
    public static final int MSG_NO_GMS = 14;

    /**
     * Set true at the end of onCreate and false in onDestroy, so it shows whether an instance
     * exists in this process.
     */
    private static boolean sRunning;

    /**
     * The handler is built while the service is constructed on the main thread, so every client
     * message is handled there, one at a time.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler(this));

    public static final int FREEDOM_DELAY = 1800000; // 30 minutos

    /**
     * Created lazily by startFreedomTimer and reused on later calls; it stays null until a future
     * freedom end is first seen.
     */
    protected TimerUtils mFreedomTimer = null;

    /**
     * Rebuilt by each startOfflinePayment call and set back to null once the stored payment list
     * is empty.
     */
    protected TimerUtils mOfflinePayment = null;
    protected TalvotecOfflineBroadcast mOfflineObserver;

    /**
     * Delay between offline payment retry rounds, in milliseconds: one minute.
     */
    private static final int INTERVAL_OFFLINE = 60000;

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("ON CREATE TALVOTEC SERVICE...");

        TalvotecLocationManager.getInstance(this).startLocationMonitoring(100);

        startFreedomTimer();
        sRunning = true;

        // Metadata errors are reported to Crashlytics instead of aborting onCreate; in that case
        // the ping interval keeps whatever value Ping already had.
        try {
            Metadata metadata = Global.getInstance().getMetaDataPreferences();
            if(metadata!=null && metadata.getCallConfig()!=null && metadata.getCallConfig().getPingNormal()>0){

                // The configured value is scaled by 1000 for Ping, so 30 becomes 30000; the cast
                // binds before the multiplication.
                int ping = (int) metadata.getCallConfig().getPingNormal() *1000;
                Ping.getInstance().setPingInterval(ping);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only on API 23 and above is the service moved to the foreground; older versions skip the
        // notification.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            showNotification();

        // START_STICKY asks the system to recreate the service after it is killed; that runs
        // onCreate again and calls this method with a null intent, which is not read here.
        return START_STICKY;
    }

    private void showNotification() {

        PendingIntent contentIntent = createPendingIntent();

        // The builder only takes this channel id; on Android 8 and later the notification appears
        // only if a channel with this id exists.
        String channelId = "Diversos";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setContentTitle("Talvotec Motorista").setContentText("Serviço iniciado")
                .setOngoing(false).setLights(Color.BLUE, 0, 0).setContentIntent(contentIntent);

        try {
            // The id 10310 must match cancelNotification so that logout can remove this
            // notification.
            startForeground(10310, builder.build());
        } catch (SecurityException e) {
            Timber.e(e);
            e.printStackTrace();
        } catch (Exception e) {
            Timber.e(e);
            e.printStackTrace();
        }
    }

    private PendingIntent createPendingIntent() {
        Intent notificationIntent = new Intent(this, MainActivity_.class);
        // These flags bring an existing MainActivity_ task to the front instead of stacking a new
        // copy; FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sRunning = false;

        // Timers and location are stopped here because nothing else ends them once the service
        // goes away; the offline observer is unregistered only if one was set.
        if (mFreedomTimer != null) {
            mFreedomTimer.stopTimer();
        }
        if (mOfflinePayment != null) {
            mOfflinePayment.stopTimer();
        }
        TalvotecLocationManager.getInstance(this).stopLocationMonitoring();

        if (mOfflineObserver != null) {
            mOfflineObserver.unregister(Global.getInstance());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The default result is false, so onRebind is not called when clients bind again.
        return super.onUnbind(intent);
    }

    public void startOfflinePayment() {
        // Verifica se o timer já foi configurado para encerrá-lo e re-adicioná-lo.
        if (mOfflinePayment != null) {
            mOfflinePayment.stopTimer();
            mOfflinePayment = null;
        }

        // Every tick reloads the stored payment list, so payments saved after the timer started
        // are picked up in the next round.
        mOfflinePayment = new TimerUtils(this, null, true);
        mOfflinePayment.setTimerInterval(INTERVAL_OFFLINE);

        mOfflinePayment.startTimer(new TimerUtils.OnTimeReached() {
            @Override
            public void timeReached() {

                final List<PaymentRequest> history = PreferenceHelper.restorePaymentOffline(TalvotecService.this);

                // An empty or missing list ends the loop: the timer is stopped and the field
                // cleared, so a new startOfflinePayment call is needed to resume.
                if (history != null && history.size() > 0) {

                    for (final PaymentRequest r : history) {

                        // Each payment is sent on its own asynchronous call, so the loop ends
                        // before any reply arrives, and the replies may come back in any order.
                        RunAPIClient.getInstance().payRun(r, new RestCallback<Void>() {
                            @Override
                            public void successApi(Void result, Response response) {
                                // A confirmed payment is dropped from the store so later ticks
                                // stop resending it.
                                PreferenceHelper.removePaymentOffline(TalvotecService.this, r);

                            }

                            @Override
                            public void failure(RestError restError) {
                                // With no network the payment is stored again for the next round;
                                // when online, the failure is treated as a refusal of payRun and
                                // the payment goes through sendToColab instead.
                                if (!NetworkUtils.isOnline(TalvotecService.this)) {
                                    PreferenceHelper.storePaymentOffline(TalvotecService.this, r);
                                } else {
                                    sendToColab(r);
                                }
                            }
                        });
                    }

                } else {
                    mOfflinePayment.stopTimer();
                    mOfflinePayment = null;
                }
            }
        });

    }

    /**
     * Finishes the run for a stored payment through finishRun, sending the value, the request id
     * and a payment method id that is always 1; success removes the payment from the offline
     * store, and any failure stores it again for the next round.
     */
    public void sendToColab(final PaymentRequest request) {

        RestParams params = new RestParams(this);

        // The coordinates come from the request itself; the location manager is only checked for a
        // last known fix before they are included.
        if (TalvotecLocationManager.getInstance(this).getLastKnownLocation() != null) {
            params.put("Latitude", String.valueOf(request.getLatitude()));
            params.put("Longitude", String.valueOf(request.getLongitude()));
        }

        params.put("ValorCorrida", String.valueOf(request.getValue()));
        params.put("SolicitacaoId", String.valueOf(request.getRequestId()));
        params.put("FormaPagamentoId", String.valueOf(1));

        RunAPIClient.getInstance().finishRun(request.getRunId(), params, new RestCallback<Void>() {
            @Override
            public void successApi(Void result, Response response) {
                PreferenceHelper.removePaymentOffline(TalvotecService.this, request);
            }

            @Override
            public void failure(RestError restError) {
                PreferenceHelper.storePaymentOffline(TalvotecService.this, request);
            }
        });
    }


    public void startFreedomTimer() {

        // Milliseconds left until the scheduled freedom end; for example, an end 600000 ms from
        // now gives a 600000 ms start delay. The int casts below hold only while this stays under
        // Integer.MAX_VALUE, about 24.8 days.
        long remainingTime = Global.getInstance().getScheduledFreedomEnd() - System.currentTimeMillis();

        // A past or zero end leaves nothing to schedule, so any running timer is stopped and no
        // status change is sent.
        if (remainingTime <= 0) {
            if (mFreedomTimer != null) {
                mFreedomTimer.stopTimer();
            }
            return;
        }

        // The interval is set only when the timer is first created; a reused timer keeps its first
        // interval and only gets a new start delay.
        if (mFreedomTimer == null) {
            mFreedomTimer = new TimerUtils(this, null, true);
            mFreedomTimer.setTimerInterval((int) remainingTime);
        } else {
            mFreedomTimer.stopTimer();
        }

        mFreedomTimer.setStartDelay((int) remainingTime);

        mFreedomTimer.startTimer(new TimerUtils.OnTimeReached() {
            @Override
            public void timeReached() {
                // When the delay elapses, the driver status is set to Free; the timer is stopped
                // only after the server accepts, and a failure is ignored, leaving the timer as it
                // is.
                DriverAPIClient.getInstance().setStatus(Status.Free, new RestCallback<Void>() {
                    @Override
                    public void successApi(Void result, Response response) {
                        if (mFreedomTimer != null) {
                            mFreedomTimer.stopTimer();
                        }
                    }

                    @Override
                    public void failure(RestError restError) {
                    }
                });
            }
        });
    }

    /**
     * Called for the start tracking, start ping and connect messages; it restarts location
     * monitoring with the same argument that onCreate uses.
     */
    public void login() {
        TalvotecLocationManager.getInstance(this).startLocationMonitoring(100);
    }


    /**
     * Stops location and cancels notification 10310; the service itself and its timers keep
     * running.
     */
    public void logout() {
        TalvotecLocationManager.getInstance(this).stopLocationMonitoring();
        cancelNotification();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(10310);
    }

    @Override
    public void startTimerOfflinePayment() {
        startOfflinePayment();
    }

    /**
     * A static nested handler that reaches the service only through the reference passed to its
     * constructor.
     */
    private static class IncomingHandler extends Handler {

        private TalvotecService mService;

        public IncomingHandler(TalvotecService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message message) {
            // The try keeps one failing command from crashing the main thread; exceptions are only
            // printed.
            try {
                Timber.i("IncomingHandler" + "what: %d", message.what);
                switch (message.what) {
                    case MSG_START_FREEDOM_TIME:
                        mService.startFreedomTimer();
                        break;
                    case MSG_START_TRACKING:
                    case MSG_START_PING:
                    case MSG_CONNECT:
                        mService.login();
                        break;
                    case MSG_FINISH_TRACKING:
                        // Starts TrackingService as a separate started service instead of handling
                        // the finish here.
                        mService.startService(new Intent(mService, TrackingService.class));
                        break;
                    case MSG_DISCONNECT:
                        mService.logout();
                        break;
                    case MSG_START_OFFLINE_PAYMENT_TIMER:
                        mService.startOfflinePayment();
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
