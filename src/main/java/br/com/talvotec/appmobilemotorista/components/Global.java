/*
 * Application singleton that starts the process-wide services and holds the driver session state.
 * onCreate turns on crash reporting, opens the database, plants logging, creates the notification
 * channel, starts location monitoring, starts and binds PubNubService, configures Adjust, saves a
 * device UUID in the background and registers a process lifecycle observer. State is kept in three
 * places: Sugar ORM tables, some keyed by the current user's user_id; Preferences_ keys such as
 * login, ride channel and auction winner; and in-memory fields that are lost when the process
 * dies. PubNub payloads arrive as JSON strings and are parsed with Gson. Their channel lists are
 * routed through verificationChannels to subscribe or unsubscribe on the bound service.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.Configurations;
import br.com.talvotec.appmobilemotorista.models.Country;
import br.com.talvotec.appmobilemotorista.models.DTOLocation;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.Device;
import br.com.talvotec.appmobilemotorista.models.ExistsNewNotificationsResponse;
import br.com.talvotec.appmobilemotorista.models.GcmToken;
import br.com.talvotec.appmobilemotorista.models.LocationWrapper;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.Terms;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.models.TrackingTax;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.models.UserWrapper;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionCancelled;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionLoser;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.pubnub.models.Channel;
import br.com.talvotec.appmobilemotorista.pubnub.models.DirectMessage;
import br.com.talvotec.appmobilemotorista.pubnub.models.DriverSessionState;
import br.com.talvotec.appmobilemotorista.pubnub.models.Dropoff;
import br.com.talvotec.appmobilemotorista.pubnub.models.Notification;
import br.com.talvotec.appmobilemotorista.pubnub.models.Payment;
import br.com.talvotec.appmobilemotorista.pubnub.models.RideCall;
import br.com.talvotec.appmobilemotorista.pubnub.models.RideCancelled;
import br.com.talvotec.appmobilemotorista.pubnub.service.PubNubService;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.TimberUtil;
import br.com.talvotec.appmobilemotorista.utils.DatabaseUtils;
import br.com.talvotec.appmobilemotorista.utils.NotificationUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.orm.SugarApp;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * Extends SugarApp so the ORM is set up with the application. The lifecycle observer registered in
 * configLifecycleObserver is a separate ApplicationObserver instance, not this object.
 */
public class Global extends SugarApp implements LifecycleObserver {

    /**
     * Set in the constructor, which Android runs before any component, so static helpers such as
     * saveId can reach the application context through it.
     */
    private static Global instance;

    /**
     * Guard for unbindService: set to true when an unbind is attempted and reset to false on each
     * bind, so the same connection is not unbound twice.
     */
    private static boolean unbinding;
    /**
     * Filled by pubnubServiceConn once the bind completes and cleared on disconnect. Binding is
     * asynchronous, so every use below checks it for null first.
     */
    public PubNubService pubnubService;
    /**
     * These four fields live only in memory, parsed from PubNub payloads. They vanish on process
     * death, unlike the ride channel and auction winner, which are written to preferences.
     */
    private DirectMessage directMessage;
    private DriverSessionState driverSessionState;
    private AuctionLoser auctionLoser;
    private RideCall rideCall;

    public Global() {
        instance = this;
    }

    public static Global getInstance() {
        return instance;
    }

    /**
     * Forwards each activity's resume and pause to Adjust so its session tracking follows the
     * foreground activity. The other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    private static final String tm_free = "timeToBeFree";

    @Override
    public void onCreate() {
        // super.onCreate runs first so SugarApp sets up the ORM before any SugarRecord call in
        // this class.
        super.onCreate();

        //Firebase Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        //get database
        DatabaseUtils.startDB(getApplicationContext());

        // Until a tree is planted, the Timber.d, w and e calls throughout this class produce no
        // output.
        Timber.plant(TimberUtil.plantReleaseTree());

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older versions the creation is
        // skipped.
        if (NotificationUtils.isAndroidO()) {
            NotificationUtils.createChannel(notificationManager);
        }

        TalvotecLocationManager.getInstance(this).startLocationMonitoring(100);

        // pubnubService stays null until onServiceConnected arrives. That callback is posted to
        // the main thread, so it comes after onCreate returns.
        startPubNub();

        //configure analytics
        configAdjust();

        //save id generated
        generateId();

        //configure app lifecycle observer
        configLifecycleObserver();
    }

    private void configLifecycleObserver() {
        // Observes the lifecycle of the whole process, meaning all activities together, rather
        // than any single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver(this));
    }

    /**
     * Installs a global RxJava handler for errors that cannot reach a subscriber; without a
     * handler RxJava rethrows them on the current thread. onCreate does not call this, so it
     * applies only after some caller invokes it.
     */
    public void setErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable error) {
                // UndeliverableException wraps the real error. The cause is recorded here and then
                // falls through to the type checks below, so a wrapped IOException is recorded at
                // this point and again in the next branch.
                if (error instanceof UndeliverableException) {
                    error = error.getCause();

                    FirebaseCrashlytics.getInstance().recordException(error);
                }

                // Network and I/O failures are recorded and otherwise swallowed.
                if ((error instanceof IOException) || (error instanceof SocketException)) {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    return;
                }

                // Interrupts are recorded and swallowed as well.
                if (error instanceof InterruptedException) {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    return;
                }

                // Null and bad-argument errors go to the current thread's uncaught-exception
                // handler, the same path an unhandled throw would take, and are then recorded.
                if ((error instanceof NullPointerException) || (error instanceof IllegalArgumentException)) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);

                    FirebaseCrashlytics.getInstance().recordException(error);
                    return;
                }

                // Illegal state takes the same route as the branch above.
                if (error instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);

                    FirebaseCrashlytics.getInstance().recordException(error);
                    return;
                }

                // Any other error type is only logged as a warning.
                Timber.w(error);
            }
        });
    }

    /**
     * Initialises the Adjust SDK for the production environment, then registers the callbacks that
     * report resume and pause to it.
     */
    public void configAdjust() {
        String appToken = "YOUR_ADJUST_APP_TOKEN";

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);

        Adjust.onCreate(config);
        this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // file is loaded. On API 21 and later the runtime loads all dex files itself and the call
        // does nothing.
        MultiDex.install(this);
    }

    public void setTimeToken(int time) {
        new Preferences_(this).timeToken().put(time);
    }

    /**
     * Deletes the session tables and clears ride state in preferences and memory, then releases
     * the PubNub client. GcmToken, LocationWrapper, UserWrapper and TrackingTax rows, and the
     * login, password and metadata preferences, are not cleared here.
     */
    public void logout() {
        Preferences_ mPreferences_ = new Preferences_(this);
        SugarRecord.deleteAll(User.class);
        SugarRecord.deleteAll(Country.class);
        SugarRecord.deleteAll(Configurations.class);
        SugarRecord.deleteAll(Token.class);
        SugarRecord.deleteAll(DTORun.class);
        SugarRecord.deleteAll(ExistsNewNotificationsResponse.class);
        SugarRecord.deleteAll(Terms.class);
        SugarRecord.deleteAll(Device.class);

        directMessage = null;
        driverSessionState = null;
        mPreferences_.rideChannel().remove();
        mPreferences_.auctionWinner().remove();
        auctionLoser = null;
        rideCall = null;

        // The service stays running and bound; only its PubNub client is destroyed.
        finishPubNub();
    }

    public void executeAppReset() {
        logout();
        // NEW_TASK is required because the start comes from the Application context, not from an
        // Activity. CLEAR_TOP together with SINGLE_TOP removes activities above an existing
        // LoginActivity and reuses that instance.
        final Intent i = new Intent(this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Each non-null token inserts a new row; nothing here deletes older rows. The getters read
     * whichever row first() returns.
     */
    public void setGCMToken(String gcmToken, long time) {
        if (null != gcmToken) {
            GcmToken t = new GcmToken();
            t.setToken(gcmToken);
            t.setTime(time);
            t.save();
        }
    }

    @Nullable
    public String getGCMToken() {
        GcmToken t = GcmToken.first(GcmToken.class);
        return null != t ? t.getToken() : null;
    }

    /**
     * Returns 0 when no token row exists.
     */
    public long getGCMTokenDate() {
        GcmToken t = GcmToken.first(GcmToken.class);
        return null != t ? t.getTime() : 0;
    }

    public void setUser(User user) {
        if (user != null)
            user.save();
    }

    /**
     * Not getUser: Context.getUser() (a UserHandle) takes that name.
     */
    public User getCurrentUser() {
        // The first User row is taken as the logged-in user. logout deletes all User rows, so this
        // returns null after logout, and every per-user getter below then falls back to its
        // default.
        return User.first(User.class);
    }

    public void setMetaDataPreferences(String jsonString) {
        new Preferences_(this).metaData().put(jsonString);
    }

    public Metadata getMetaDataPreferences() {
        String value = new Preferences_(this).metaData().get();
        // Gson returns null for a null input string, so this yields null when no metadata was
        // stored.
        return new Gson().fromJson(value, Metadata.class);
    }

    public Token getToken() {
        User user = getCurrentUser();
        if (null == user) return null;

        // Matches on the current user's id, written as text for the user_id column. Returns null
        // when no user is logged in or no token matches.
        return Select.from(Token.class).where(Condition.prop("user_id").eq(String.valueOf(user.getUserId()))).first();
    }

    public void setToken(Token token) {
        if (token != null) {
            token.save();
        }
    }

    /**
     * Changes the status on the User row itself. setStatus is different: it writes the per-user
     * UserWrapper.
     */
    public void setStatusCad(String status) {
        User u = getCurrentUser();

        if (u != null) {
            u.setStatus(status);
            u.update();
        }
    }

    /**
     * updatedUser must be non-null whenever a user is stored. If no user is stored, null is
     * returned and nothing is saved.
     */
    public User updateUserTerms(User updatedUser) {
        User u = getCurrentUser();

        if (u != null) {
            u.setIdContract(updatedUser.getIdContract());
            u.setIdTerms(updatedUser.getIdTerms());

            // An id of 0 is treated as nothing pending, so it counts as accepted. For example,
            // idContract 0 gives acceptedContract true, and idContract 5 gives false.
            u.setAcceptedContract(updatedUser.getIdContract() == 0);
            u.setAcceptedTerms(updatedUser.getIdTerms() == 0);

            u.update();
        }

        return u;
    }

    public void setConfigurations(Configurations configurations) {

        // Deleting first keeps at most one Configurations row. Passing null just clears it.
        Configurations.deleteAll(Configurations.class);

        if (configurations != null) {
            // 1) Prepare the Configurations object for storage in the ORM
            configurations.adjustToSave();

            // 2) Save it!
            configurations.save();
        }
    }

    @NonNull
    public Configurations getConfigurations() {
        Configurations configurations = Configurations.first(Configurations.class);

        // Never returns null: a blank Configurations is returned when no row is stored, and it
        // skips adjustToRestore.
        if (null == configurations) {
            configurations = new Configurations();
        } else {
            // Restore the stored data after reading it from the ORM
            configurations.adjustToRestore();
        }

        return configurations;
    }

    public Country getCountry() {
        // The selected country is the row whose selected column holds 1. Returns null if no row
        // does.
        return Select.from(Country.class).where(Condition.prop("selected").eq("1")).first();
    }

    public void setLogin(String login) {
        Preferences_ mPreferences_ = new Preferences_(this);
        // A null login removes the key instead of storing a null value.
        if (null == login) mPreferences_.login().remove();
        else mPreferences_.login().put(login);
    }

    public String getLogin() {
        return new Preferences_(this).login().get();
    }

    public void setPassword(String pwd) {
        Preferences_ mPreferences_ = new Preferences_(this);
        // Uses the same remove-on-null rule as setLogin.
        if (null == pwd) mPreferences_.password().remove();
        else mPreferences_.password().put(pwd);
    }

    public String getPassword() {
        return new Preferences_(this).password().get();
    }

    public void setRun(DTORun dtoRun) {
        // Keeps at most one DTORun row. Existing rows are always deleted, and the new run is saved
        // only if it is non-null with a non-zero callId. For example, a run with callId 0 just
        // clears the table.
        if (null == dtoRun || dtoRun.getCallId() == 0) {
            DTORun.deleteAll(DTORun.class);
        } else {
            DTORun.deleteAll(DTORun.class);
            dtoRun.save();
        }
    }

    @NonNull
    public DTORun getRun() {
        DTORun dtoRun = DTORun.first(DTORun.class);
        // Never null: a new DTORun is returned when no row is stored.
        return null != dtoRun ? dtoRun : new DTORun();
    }

    /**
     * Does nothing when no user is logged in. Otherwise it updates that user's LocationWrapper
     * row, or creates it on first save.
     */
    public void setLocation(DTOLocation dtoLocation){
        LocationWrapper wrapper = getLocationWrapper();
        if(null != wrapper) {
            wrapper.setLocation(dtoLocation);
            wrapper.save();
        }
    }

    @NonNull
    public DTOLocation getLocation(){
        LocationWrapper  locationW = getLocationWrapper();
        return null != locationW && null != locationW.getLocation() ?
                locationW.getLocation() : new DTOLocation();
    }

    /**
     * Returns a new, unsaved wrapper when the user has none yet; it becomes a row only when a
     * setter calls save. Returns null only when no user is logged in.
     */
    private LocationWrapper getLocationWrapper(){
        User user = getCurrentUser();
        if (null == user) return null;

        Long userId = user.getUserId();
        LocationWrapper locationWrapper = Select.from(LocationWrapper.class)
                .where(Condition.prop("user_id").eq(String.valueOf(userId)))
                .first();
        return null != locationWrapper ? locationWrapper : new LocationWrapper(userId);
    }

    /**
     * Same lookup-or-create pattern for the per-user row that holds the extract and deposit ids,
     * the freedom end time and the status.
     */
    private UserWrapper getUserWrapper(){
        User user = getCurrentUser();
        if (null == user) return null;

        Long userId = user.getUserId();
        UserWrapper userWrapper = Select.from(UserWrapper.class)
                .where(Condition.prop("user_id").eq(String.valueOf(userId)))
                .first();
        return null != userWrapper ? userWrapper : new UserWrapper(userId);
    }

    /**
     * Stores the run through setRun, so a canceled run with callId 0 is deleted rather than saved.
     */
    public void setCanceled(DTORun run) {
        run.isCanceled(true);
        setRun(run);
    }

    public boolean isCanceled(DTORun run) {
        return run.isCanceled();
    }

    public void setTax(TrackingTax tax) {
        // Single-row table with the same delete-then-save rule as setConfigurations.
        TrackingTax.deleteAll(TrackingTax.class);
        if (tax != null)
            tax.save();
    }

    public TrackingTax getTax() {
        return TrackingTax.first(TrackingTax.class);
    }

    public void setExtract(long id) {
        UserWrapper uw = getUserWrapper();
        if(null == uw) return;

        uw.setLastExtractId(id);
        uw.save();
    }

    /**
     * Returns 0 when no id was recorded or no user is logged in; getDeposit below works the same
     * way.
     */
    public long getExtract() {
        UserWrapper uw = getUserWrapper();
        return null != uw ? uw.getLastExtractId() : 0;
    }

    public void setDeposit(long id) {
        UserWrapper uw = getUserWrapper();
        if(null == uw) return;

        uw.setLastDepositId(id);
        uw.save();
    }

    public long getDeposit() {
        UserWrapper uw = getUserWrapper();
        return null != uw ? uw.getLastDepositId() : 0;
    }

    /**
     * Returns an absolute time in epoch milliseconds, or 0 when nothing is scheduled or no user is
     * logged in.
     */
    public long getScheduledFreedomEnd() {
        UserWrapper uw = getUserWrapper();
        return null != uw ? uw.getScheduledFreedomEnd() : 0;
    }

    /**
     * Stores the current time plus the delay; for example, a delay of 30000 at time T stores
     * T+30000. cancelScheduledFreedom first saves 0, which creates the wrapper row if needed, so
     * the second lookup finds that row and overwrites it.
     */
    public void scheduleFreedom(long delayMS) {
        cancelScheduledFreedom();

        UserWrapper uw = getUserWrapper();
        if(null == uw) return;

        uw.setScheduledFreedomEnd(System.currentTimeMillis() + delayMS);
        uw.save();
    }

    public void cancelScheduledFreedom() {
        UserWrapper uw = getUserWrapper();
        if(null == uw) return;

        uw.setScheduledFreedomEnd(0);
        uw.save();
    }

    public String getStatus() {
        UserWrapper uw = getUserWrapper();
        return null != uw ? uw.getStatus() : "";
    }

    public void setStatus(Status status) {
        UserWrapper uw = getUserWrapper();
        if(null == uw) return;

        // Stores the numeric value of the status as a string. Both null and Unknown store an empty
        // string, which getStatus also returns when no user is logged in.
        if (null == status || Status.Unknown.equals(status)) {
            uw.setStatus("");
        } else {
            uw.setStatus(String.valueOf(status.getValue()));
        }

        uw.save();
    }

    /**
     * Clears the current ride state
     */
    public void setFree() {
        // Clears the same ride fields as logout, but leaves the tables, the direct message, the
        // session state and PubNub untouched.
        new Preferences_(this).rideChannel().remove();
        new Preferences_(this).auctionWinner().remove();

        this.auctionLoser = null;
        this.rideCall = null;
    }

    /**
     * PUBNUB
     */
    public ServiceConnection pubnubServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Timber.d("connected");

            // The cast to the service's own Binder type works because the service runs in this
            // process.
            PubNubService.Binder binder = (PubNubService.Binder) service;
            pubnubService = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("disconnected");

            // Android calls this only when the service's connection is lost, not on unbindService.
            // Until a new connection arrives, publish and subscribe calls are skipped.
            pubnubService = null;
        }
    };

    public void finishPubNub() {

        Timber.d("finishPubNub");

        // Both levels may be null: the service may not be bound, and its client may already be
        // released. Setting pubnub to null makes a repeat call a no-op.
        if (pubnubService != null) {
            if (pubnubService.pubnub != null) {

                pubnubService.pubnub.destroy();
                pubnubService.pubnub.unsubscribe();

                pubnubService.pubnub = null;

            }
        }
    }

    public void startPubNub() {

        Timber.d("startPubNub");

        Intent intent = new Intent(this, PubNubService.class);

        try {
            // From Android O, a background start needs startForegroundService, and the service
            // then has to call startForeground shortly after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (IllegalStateException e) {
            // Not allowed while the app is in the background on Android 12 and later.
            // MainActivity.setupInitialPubNub starts it again on resume.
        }

        // Binding is attempted even if starting threw an exception.
        bindService(intent);

    }

    public void stopPubNub() {

        Timber.d("stopPubNub");

        Intent intent = new Intent(this, PubNubService.class);
        // A service that was both started and bound ends only when it is stopped and all clients
        // have unbound, so the unbind below is also needed.
        stopService(intent);

        unbindService();

    }

    private void bindService(Intent intent) {

        Timber.d("$$$ bindService");

        if (pubnubServiceConn != null) {
            // With flags 0 the bind does not create the service, so onServiceConnected comes only
            // once the service is running.
            bindService(intent, pubnubServiceConn, 0);
            // Resets the guard so the next unbindService call goes through.
            unbinding = false;
        }

    }

    private void unbindService() {

        Timber.d("$$$ unbindService");

        if (pubnubServiceConn != null) {

            // The guard prevents unbinding the same connection twice, which throws
            // IllegalArgumentException. Any such exception that still occurs is recorded rather
            // than thrown.
            if (!unbinding) {

                unbinding = true;

                try {
                    unbindService(pubnubServiceConn);
                } catch (IllegalArgumentException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    public void publishMessage(String requestId, String channel) {

        if (pubnubService != null) {
            if (pubnubService.pubnub != null) {
                // Sends the stored ride channel along with the request id and the target channel.
                // Nothing is sent when the service or its client is absent.
                pubnubService.publishMessage(pubnubService.pubnub, requestId, getRideChannel(), channel);
            }
        }

    }

    /**
     * Sorts the channels by action; actions other than subscribe and unsubscribe are ignored. A
     * subscribe of type ride also becomes the stored ride channel, and the last one wins. For
     * example, [subscribe/ride/r1, unsubscribe/x/c2] stores r1, subscribes [r1] and unsubscribes
     * [c2]. When the service is not bound, the lists are dropped but the ride channel is still
     * saved.
     */
    public void verificationChannels(final List<Channel> channels) {
        final List<String> subscribe = new ArrayList<>();
        final List<String> unsubscribe = new ArrayList<>();

        for (int i = 0; i < channels.size(); i++) {
            if ("subscribe".equals(channels.get(i).getAction())) {

                if ("ride".equals(channels.get(i).getType())) {
                    setRideChannel(channels.get(i).getName());
                }

                subscribe.add(channels.get(i).getName());

            } else if ("unsubscribe".equals(channels.get(i).getAction())) {

                unsubscribe.add(channels.get(i).getName());
            }
        }

        if (subscribe.size() > 0) {
            if (pubnubService != null) {
                pubnubService.subscribeInChannels(subscribe);
            }
        }

        if (unsubscribe.size() > 0) {
            if (pubnubService != null) {
                pubnubService.unsubscribeInChannels(unsubscribe);
            }
        }
    }



    public void setNotificationPubNub(final String notificationPubNub) {

        if(notificationPubNub != null && !notificationPubNub.isEmpty()) {

            final Preferences_ mPreferences_ = new Preferences_(this);

            // The payload is saved first and then parsed back from preferences, so getNotification
            // returns the last non-empty payload. An empty or null input leaves the stored one
            // unchanged.
            mPreferences_.notificationPubNub().put(notificationPubNub);

            final Gson gson = new Gson();

            final Notification notification = gson.fromJson(mPreferences_.notificationPubNub().get(), Notification.class);

            final List<Channel> channels = notification.getChannels();

            if (channels != null && channels.size() > 0) {
                verificationChannels(channels);
            }
        } else {
            Timber.e("NotificationPubNub is null");
        }
    }

    public Notification getNotification() {

        final Preferences_ mPreferences_ = new Preferences_(this);

        final Gson gson = new Gson();

        return gson.fromJson(mPreferences_.notificationPubNub().get(), Notification.class);
    }

    public void setRideCall(String rawRide) {

        final Gson gson = new Gson();

        // Replaces the in-memory ride call. A null raw string clears it, because fromJson(null)
        // returns null.
        this.rideCall = gson.fromJson(rawRide, RideCall.class);

        if (this.rideCall != null) {
            if (this.rideCall.getChannels() != null)
                verificationChannels(this.rideCall.getChannels());
        }
    }

    public RideCall getRideCall() {
        return this.rideCall;
    }

    public void setAuctionWinner(String rawWinner) {

        final Preferences_ mPreferences_ = new Preferences_(this);
        // The raw JSON is persisted and then parsed back for its channel list. getAuctionWinner
        // re-parses the stored string on every call, so each call returns a new object.
        mPreferences_.auctionWinner().put(rawWinner);

        if (rawWinner != null) {
            final Gson gson = new Gson();
            final AuctionWinner auctionWinner = gson.fromJson(mPreferences_.auctionWinner().get(), AuctionWinner.class);

            final List<Channel> channels = auctionWinner.getChannels();

            if (channels != null && channels.size() > 0) {
                verificationChannels(channels);
            }
        }
    }

    public AuctionWinner getAuctionWinner() {

        String mAuctionWinner = new Preferences_(this).auctionWinner().get();

        final Gson gson = new Gson();

        return gson.fromJson(mAuctionWinner, AuctionWinner.class);

    }

    public void setAuctionLoser(String rawLoser) {

        final Gson gson = new Gson();

        // Works like setRideCall, but keeps the loser only in memory.
        this.auctionLoser = gson.fromJson(rawLoser, AuctionLoser.class);

        if (auctionLoser != null) {
            if (auctionLoser.getChannels() != null)
                verificationChannels(auctionLoser.getChannels());
        }
    }

    public AuctionLoser getAuctionLoser() {
        return this.auctionLoser;
    }

    public void setPayment(String rawPayment) {

        final Gson gson = new Gson();

        // Payment payloads are not kept; only their channel lists are applied.
        Payment payment = gson.fromJson(rawPayment, Payment.class);

        if (payment != null) {
            if (payment.getChannels() != null)
                verificationChannels(payment.getChannels());

        }
    }

    public void setAuctionCancelled(String rawCancelled) {

        final Gson gson = new Gson();

        // The cancellation itself is not kept either; only its channels are applied.
        AuctionCancelled mData = gson.fromJson(rawCancelled, AuctionCancelled.class);

        if (mData != null) {
            if (mData.getChannels() != null) {
                verificationChannels(mData.getChannels());
            }
        }
    }

    public void setDestinationChanged(String body) {

        final Gson gson = new Gson();

        // Only the dropoff is taken from the body, parsed with the AuctionWinner shape. It is
        // written into the stored winner, which is re-saved through setAuctionWinner, and that
        // call applies the winner's channels again. If no winner is stored, the change is dropped.
        Dropoff dropoff = gson.fromJson(body, AuctionWinner.class).getDropoff();

        AuctionWinner auctionWinnerAux = getAuctionWinner();

        if (auctionWinnerAux != null) {
            auctionWinnerAux.setDropoff(dropoff);
            setAuctionWinner(gson.toJson(auctionWinnerAux));
        }
    }


    public void setRideCancelled(String body) {

        final Gson gson = new Gson();

        RideCancelled rideCancelled = gson.fromJson(body, RideCancelled.class);

        if (rideCancelled != null) {
            if (rideCancelled.getChannels() != null && rideCancelled.getChannels().size() > 0) {
                verificationChannels(rideCancelled.getChannels());
            }
        }

        // Removal runs after the channel list is applied, so a ride channel subscribed by this
        // same payload is cleared as well.
        new Preferences_(this).rideChannel().remove();
    }

    /**
     * DIRECT MESSAGES
     */
    public void setDirectMessage(String rawMsg) {
        final Gson gson = new Gson();
        // Only the latest direct message is kept, in memory. A null body clears it.
        this.directMessage = gson.fromJson(rawMsg, DirectMessage.class);
    }

    public DirectMessage getDirectMessage() {
        return this.directMessage;
    }

    public void setRideChannel(String mRideChannel) {
        // Kept in preferences so the ride channel survives restarts. publishMessage reads it back
        // from there.
        new Preferences_(this).rideChannel().put(mRideChannel);
    }

    public String getRideChannel() {
        return new Preferences_(this).rideChannel().get();
    }

    public void setDriverSessionState(String mDriverSessionState) {

        final Gson gson = new Gson();

        DriverSessionState session = gson.fromJson(mDriverSessionState, DriverSessionState.class);
        sessionStateChannels(session);
    }

    /*
     * STATE SESSION PUBNUB
     */
    public void sessionStateChannels(DriverSessionState session) {

        // The state is stored even when null, which clears it. When it carries an auction winner,
        // that winner is re-serialised and persisted through setAuctionWinner, then its channels
        // are applied.
        this.driverSessionState = session;

        final Gson gson = new Gson();

        if (session != null) {
            if (session.getAuctionWinner() != null) {
                setAuctionWinner(gson.toJson(session.getAuctionWinner()));
                if (session.getAuctionWinner().getChannels() != null) {
                    verificationChannels(session.getAuctionWinner().getChannels());
                }
            }
        }
    }

    public DriverSessionState getDriverSessionState() {
        return this.driverSessionState;
    }

    public static void saveId() {

        // Creates a random UUID only when none is stored, so the id stays the same across
        // launches. Being static, the method reaches preferences through the singleton.
        String uuid = PreferenceHelper.getUuid(Global.getInstance().getApplicationContext());
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PreferenceHelper.saveUuid(Global.getInstance().getApplicationContext(), uuid);
        }
    }

    public static void generateId() {
        // Runs saveId on a background thread so the preference read and write stay off the main
        // thread. Any failure is only printed, and onPostExecute adds nothing.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    saveId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }.execute();
    }
}
