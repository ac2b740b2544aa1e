/*
 * Shows an incoming ride offer and drives it to one outcome: accept, refuse, timeout, or an
 * auction result pushed through the PubNub callbacks. onCreate reads the offer from the Global
 * singleton, fills the text views, starts a map fragment and a repeating calling sound. onResume
 * registers the PubNub observer and starts a one-second countdown that advances the circular bar
 * and, at the offer delay, posts the ignore link and closes. The map goes through onMapReady and
 * then getRoute, which fits the camera using pixel sizes measured by pre-draw listeners. Outcomes
 * end in finish() with RESULT_OK, RESULT_CANCELED or RESULT_BUSY for the caller, with the static
 * sActive flag and the keyguard lock shared across these paths.
 */
package br.com.talvotec.appmobilemotorista.ui.call;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLGoogleAPI;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment;
import br.com.talvotec.appmobilemotorista.components.WaitingDialogFragment;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecLog;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.location.TalvotecPermission;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.models.TalvotecLogResponse;
import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.pubnub.models.RideCall;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.GoogleAPIClient;
import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.RunPubNubAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.LatLongRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DirectionResults;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.ServiceUtils;
import br.com.talvotec.appmobilemotorista.util.SoundUtils;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;
import br.com.talvotec.appmobilemotorista.utils.PubNubCallback;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements OnMapReadyCallback for the map fragment and PubNubCallback so the broadcast observer
 * registered in onResume can deliver auction and ride events; callbacks this screen does not react
 * to are left empty.
 */
public class NewCallActivity extends TalvotecActivity implements OnMapReadyCallback,
        PubNubCallback {

    /**
     * Intent extra key for a Location parcel; onCreate falls back to the last known location when
     * the extra is missing or null.
     */
    public static final String BUNDLE_CURRENT_LOCATION
            = "br.com.talvotec.appmobilemotorista.ui.map.BUNDLE_CURRENT_LOCATION";
    /**
     * Result code set by busy(), distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the
     * caller can tell the busy choice apart.
     */
    private static final int RESULT_BUSY = 5;
    /**
     * Countdown tick in milliseconds; each tick adds 1 to the progress bar, so rideCall.getDelay()
     * works as a number of seconds.
     */
    private static final int CANCEL_INTERVAL = 1000;
    /**
     * Milliseconds between repeats of the calling sound.
     */
    private static final int SOUND_INTERVAL = 2000;
    private static final int TIME_DISMISS_DIALOG = 2000;
    CircularProgressBar circularProgressBar;

    /**
     * Static, so it is shared by every instance: set in onResume and cleared on the close paths
     * and in onStop; onCreate and rideCall() unlock the device only while it is false.
     */
    public static boolean sActive = false;
    private static final String TAG = NewCallActivity.class.getSimpleName();
    LinearLayout mCallOptions;
    TextView mNewCallAddress;
    LinearLayout mRouteInfo;
    TextView mRouteInfoText;
    LinearLayout mCallHeader;
    LinearLayout mCallInfo;

    FrameLayout mMapNewCall;
    /**
     * Countdown timer created in onCreate and started in onResume; it drives the progress bar and
     * the timeout.
     */
    TimerUtils mCancelTimer;

    long mStartWaitingTime;

    /**
     * Registration with the PubNub broadcast, null while unregistered; onResume and
     * createSuccessDialogIfNecessary register it when null, onStop and successLogout unregister
     * and null it.
     */
    protected PubNubBroadcast mPubNubObserver;

    TimerUtils mSoundTimer;

    // TALVOTEC DIALOGS
    WaitingDialogFragment mWaitingDialog;
    /**
     * Keeps repeated accept calls from showing the waiting dialog twice.
     */
    boolean mWaitingDialogShow;

    /**
     * Set when the success dialog is shown and reset by its click listener, so showSuccessDialog
     * shows a given dialog once.
     */
    private boolean mSuccessDialogShow = false;
    SuccessDialogFragment mSuccessDialog;

    /**
     * Driver position at creation; the taxi marker starts here and acceptCall uses it when no
     * last-known location is available.
     */
    Location mLocation;

    Marker mTaxiPin;
    /**
     * Origin and destination of the directions request: the driver and the pickup point.
     */
    LatLng mTaxiPosition;
    LatLng mColabPosition;
    /**
     * Assigned in onMapReady; getRoute's callback draws the polyline and moves the camera on it.
     */
    private GoogleMap mGoogleMap;

    /**
     * Service connection; reconnected in onResume, disconnected in onStop, and used by busy() and
     * successLogout() to send messages.
     */
    public ServiceUtils mServiceUtil;
    MarkerOptions mMarkerOptionsTaxi;
    /**
     * Whether the keyguard restricted input at creation; only then is the lock disabled, and the
     * countdown re-enables it only then.
     */
    boolean isLocked;
    /**
     * Keyguard lock made in onCreate and shared by the exit paths that re-enable it.
     */
    KeyguardManager.KeyguardLock mKeyguardLock;
    boolean mAcceptReturned;
    /**
     * Pixel sizes. Options, header, info and map are read in the pre-draw listeners; screen width
     * and height come from getScreenDimensions(). Each stays 0 until measured, and the camera code
     * treats 0 as "not known yet".
     */
    int mOptionsH, mScreenW, mScreenH, mMapW, mMapH, mInfoH, mHeaderH;
    TextView mTextViewPaymentMethods;
    LinearLayout mLinearLayoutCallPromo;
    LinearLayout mLinearLayoutCallPerson;
    Button newCallAccept;
    Button newCallCancel;
    TextView textViewPromoDescr;
    TextView textViewEstimatedValue;
    TextView textViewPickUp;
    TextView textViewDropOf;

    /**
     * Lower-case marker text; an offer description containing it gets the arrow_up background
     * instead of the green one.
     */
    private static final String RAPPI = "chamada rappi";

    // RIDE CALL
    RideCall rideCall;

    // Closes this screen whatever the dialog result
    private TalvotecDialog.DialogResult resultValue = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int result, String resultString) {
            finish();
        }
    };

    public NewCallActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Timber.v("CurrentClass: %s", this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_call);
        // Fills the view fields through the generated binder; it must follow setContentView or the
        // required lookups throw.
        ButterKnife.bind(this);

        // check if call is ended
        if (Global.getInstance().getAuctionWinner() != null) {

            // In case of auction winner, carts should be into related screen
            Status.setCurrent(Status.OnTheWay);
            // The auction was decided before this screen appeared, so it closes at once with
            // RESULT_OK, before any timer, map or keyguard change.
            sActive = false;
            setResult(RESULT_OK);

            finish();
            return;
        }
        // A lost auction or a missing offer closes the screen the same way, also before any setup.
        if (Global.getInstance().getAuctionLoser() != null) {
            sActive = false;
            setResult(RESULT_OK);

            finish();
            return;
        }

        if (Global.getInstance().getRideCall() == null) {
            sActive = false;
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Keeps the screen on and lets this window show over the lock screen so the offer is
        // visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("TalvotecTaxista");
        mKeyguardLock = kl;
        // Records whether the keyguard restricts input; the lock is disabled just below only in
        // that case.
        isLocked = km.inKeyguardRestrictedInputMode();

        // Disable the keyguard
        if (isLocked) {
            kl.disableKeyguard();
        }

        rideCall = Global.getInstance().getRideCall();

        // A null extras bundle leaves mLocation null, which closes the screen at the next check.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // LOCATION
            mLocation = bundle.getParcelable(this.BUNDLE_CURRENT_LOCATION);
            if(mLocation == null) {
                mLocation = TalvotecLocationManager.getInstance(NewCallActivity.this).getLastKnownLocation();
            }
        }
        // Without a position or an offer neither the markers nor the route can be built, so it
        // closes with RESULT_CANCELED and restores the keyguard.
        if(mLocation == null || rideCall == null) {
            sActive = false;
            setResult(RESULT_CANCELED);

            finish();
            kl.reenableKeyguard();
            return;
        }


        // ROUTE COUNTER PROGRESS BAR
        circularProgressBar.setProgress(0);
        // The bar's maximum is the offer delay; with one tick per second, a delay of 15 fills the
        // bar after about 15 seconds.
        circularProgressBar.setProgressMax(rideCall.getDelay());

        // INITIALIZE THE ROUTE FRAGMENT
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitAllowingStateLoss lets the fragment be added even after state was saved;
        // getMapAsync then calls onMapReady once the map is ready.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_new_call, mapFragment)
                .commitAllowingStateLoss();
        mapFragment.getMapAsync(this);

        // CHECK THE TIMER IN 1 SECOND INTERVAL
        mCancelTimer = new TimerUtils(this, this, true);
        mCancelTimer.setTimerInterval(CANCEL_INTERVAL);

        // PLAY SOUND IN SECONDS INTERVAL
        mSoundTimer = new TimerUtils(this, this, true);
        mSoundTimer.setTimerInterval(SOUND_INTERVAL);
        mSoundTimer.setStartDelay(0);

        mStartWaitingTime = System.currentTimeMillis();

        // Reads the options, header and info heights once before the first draw and then removes
        // itself; returning false cancels that draw pass, and the camera code uses these heights
        // as padding and offset.
        mCallOptions.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mCallOptions.getViewTreeObserver().removeOnPreDrawListener(this);
                        mOptionsH = mCallOptions.getHeight();
                        mHeaderH = mCallHeader.getHeight();
                        mInfoH = mCallInfo.getHeight();
                        return false;
                    }
                });

        // Same one-shot measurement for the map container; getRoute and mapSizeInException
        // estimate the size from the screen when these stay 0.
        mMapNewCall.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mMapNewCall.getViewTreeObserver().removeOnPreDrawListener(this);
                        mMapW = mMapNewCall.getWidth();
                        mMapH = mMapNewCall.getHeight();
                        return false;
                    }
                });

        // The payment text is replaced only when the offer lists methods.
        if(rideCall != null && rideCall.getPaymentMethods() != null) {
            populatePaymentMethod();
        }
        mWaitingDialog = new WaitingDialogFragment();

        // populateInfo reads the pickup without a null check, so the offer must carry one.
        populateInfo();

        mAcceptReturned = false;

        mWaitingDialogShow = false;

        // Made clickable for each new screen; acceptCall turns it off after the first accept.
        newCallAccept.setClickable(true);
        // Clears any route stored for an earlier offer; getRoute stores the new one.
        PreferenceHelper.storeRoutePoints(NewCallActivity.this, null);

        mServiceUtil = new ServiceUtils(this);

        // Repeats the calling sound every SOUND_INTERVAL; once a winner is set in Global the timer
        // stops itself instead of playing.
        mSoundTimer.startTimer(new TimerUtils.OnTimeReached() {
            @Override
            public void timeReached() {

                // NEVER PLAY THIS SOUND IF AUCTION WINNER
                if (Global.getInstance().getAuctionWinner() == null) {
                    SoundUtils.getsInstance().playCallingSound(NewCallActivity.this,
                            1000L);

                } else {
                    if(mSoundTimer != null) {
                        mSoundTimer.stopTimer();
                    }
                }
            }
        });

        // Unlocks the device only when no instance is active yet, that is on a fresh offer.
        if(!sActive) {
            BLLUtil.unlockScreen(this);

            Timber.i(TAG+" BLLUtil.unlockScreen(NewCallActivity.this)");
        }

        // Runs last so its own winner check can still close the screen after setup.
        updateUISettingsCall();
    }

    /**
     * Fills the promo banner, estimated value and addresses from the offer; null or empty fields
     * leave the layout's own values. Offer description and partner branding both write the same
     * banner, and the partner branch runs second, so with both present its text and colour win.
     */
    private void updateUISettingsCall(){
        if (rideCall!=null) {
                // ofertas
            if (rideCall.getOfferDescription() != null && !rideCall.getOfferDescription().isEmpty()) {
                mLinearLayoutCallPromo.setVisibility(View.VISIBLE);
                mLinearLayoutCallPerson.setVisibility(View.GONE);

                textViewPromoDescr.setText(rideCall.getOfferDescription());

                // The description is lower-cased before contains(), so the match ignores case.
                if (rideCall.getOfferDescription().toLowerCase().contains(RAPPI)) {
                    mLinearLayoutCallPromo.setBackground(ContextCompat.getDrawable(this, R.drawable.arrow_up));
                } else {
                    mLinearLayoutCallPromo.setBackground(ContextCompat.getDrawable(this, R.drawable.lbl_green_info));
                }
            }
                //parceiros
            if(rideCall.getColorHexadecimal() != null && !rideCall.getColorHexadecimal().isEmpty() &&
                    rideCall.getCompanyName() != null && !rideCall.getCompanyName().isEmpty()){
                mLinearLayoutCallPromo.setVisibility(View.VISIBLE);
                textViewPromoDescr.setText(getString(R.string.run) + rideCall.getCompanyName());
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything else.
                mLinearLayoutCallPromo.setBackgroundColor(Color.parseColor(rideCall.getColorHexadecimal()));
            }

            if (rideCall.getEstimatedValue() != null) {
                // The value is converted to double before money formatting.
                textViewEstimatedValue.setText(BLLUtil.formatToMoney(this,
                        rideCall.getEstimatedValue().doubleValue()));
            }

            if (rideCall.getPickup() != null && rideCall.getPickup().getInput() != null
                    && !rideCall.getPickup().getInput().isEmpty()) {

                textViewPickUp.setText(rideCall.getPickup().getInput());
            }
            if (rideCall.getDropoff() != null && rideCall.getDropoff().getInput() != null
                    && !rideCall.getDropoff().getInput().isEmpty()) {
                textViewDropOf.setText(rideCall.getDropoff().getInput());
            }
        }

        // Closes if the auction was won while the screen was being set up.
        if (Global.getInstance().getAuctionWinner() != null){
            Status.setCurrent(Status.OnTheWay);
            sActive = false;
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    protected void onResume() {

        super.onResume();
        // Marks the screen active, so onCreate and rideCall() skip the device unlock while it
        // stays true.
        sActive = true;
        if (mServiceUtil != null) {
            mServiceUtil.reconnect();
        }


        final KeyguardManager.KeyguardLock kl = mKeyguardLock;


        // Registered only if absent; onStop unregisters and nulls it, so each return to the
        // foreground registers afresh.
        if (mPubNubObserver == null) {
            mPubNubObserver = PubNubBroadcast.registerObserver(this, Global.getInstance());
        }

        // SET THE TIMER IN ONE SECOND INTERVAL
        getScreenDimensions();
        // One tick per CANCEL_INTERVAL. Reaching the offer delay with no winner means the driver
        // never answered; the other branches close the screen when a win, a loss or the loss of
        // the offer is seen on any tick.
        mCancelTimer.startTimer(new TimerUtils.OnTimeReached() {
            @Override
            public void timeReached() {
                // The bar's progress is read back, truncated to int and increased by one, e.g. 4
                // becomes 5.
                int sec = (int) circularProgressBar.getProgress() + 1;
                circularProgressBar.setProgress(sec);
                Timber.i("seg:" + sec);
                // Equality, not >=, so the timeout branch runs on exactly one tick; with a delay
                // of 15 that is the 15th tick.
                if (sec == rideCall.getDelay() && Global.getInstance().getAuctionWinner() == null) {
                    Location location = TalvotecLocationManager.getInstance(NewCallActivity.this).
                            getLastKnownLocation();
                    // Without a location the ignore request is skipped, but the screen still
                    // closes below.
                    if(location != null && Global.getInstance().getAuctionWinner() == null) {
                    LatLongRequest request = new LatLongRequest();
                    request.setLatitude(location.getLatitude());
                    request.setLongitude(location.getLongitude());
                    try {
                        // The ignore link is posted through acceptRunPubNub with the current
                        // coordinates as params; a missing link throws inside the try and is only
                        // recorded.
                        String href = Global.getInstance().getRideCall().getLinks()
                                .getLinkRideCall().getIgnore().getHref();

                        location = TalvotecLocationManager.getInstance(NewCallActivity.this)
                                .getLastKnownLocation();

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Latitude", String.valueOf(location.getLatitude()));
                        params.put("Longitude", String.valueOf(location.getLongitude()));

                        RunPubNubAPIClient.getInstance().acceptRunPubNub(href, params, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                Timber.i("NewCallActivity: ignoreRunPubNub-onResponse");
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Timber.e(t,"NewCallActivity: igonreRunPubNub-onFailure");
                                FirebaseCrashlytics.getInstance().recordException(t);
                                // On network failure an error dialog opens whose result closes the
                                // screen through resultValue.
                                TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                                        R.string.f_server_inaccessible,
                                        R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
                            }
                        });

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                    // Restores the lock that onCreate disabled.
                    if (isLocked) {
                        kl.reenableKeyguard();
                    }
                    // IF IT IS TIME
                    // END THIS ACTIVITY
                        mSoundTimer.stopTimer();
                        mCancelTimer.stopTimer();
                        // Either way the result is RESULT_OK; a win also moves the status to
                        // OnTheWay.
                        if (Global.getInstance().getAuctionWinner() != null){
                            Status.setCurrent(Status.OnTheWay);
                            sActive = false;
                            setResult(RESULT_OK);
                            finish();
                        } else {

                            sActive = false;
                            setResult(RESULT_OK);
                            finish();
                        }
                } else if (Global.getInstance().getAuctionWinner() != null) {

                    // A win arrived before the timeout: stop the sound and the countdown, then
                    // close with status OnTheWay.
                    if (mSoundTimer != null) {
                        mSoundTimer.stopTimer();
                    }

                    if (mCancelTimer != null) {
                        mCancelTimer.stopTimer();
                    }

                    // In case of auction winner, carts should be into related screen
                    Status.setCurrent(Status.OnTheWay);
                    sActive = false;
                    setResult(RESULT_OK);

                    finish();
                } else if (Global.getInstance().getAuctionLoser() != null) {

                    // A lost auction closes the screen without changing the status.
                    if (mSoundTimer != null) {
                        mSoundTimer.stopTimer();
                    }

                    if (mCancelTimer != null) {
                        mCancelTimer.stopTimer();
                    }

                    sActive = false;
                    setResult(RESULT_OK);
                    finish();
                } else if (Global.getInstance().getRideCall() == null) {

                    // No offer is left in Global, so the countdown stops and the screen closes;
                    // sActive is cleared later in onStop.
                    if (mSoundTimer != null) {
                        mSoundTimer.stopTimer();
                    }

                    if (mCancelTimer != null) {
                        mCancelTimer.stopTimer();
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Leaving the foreground after the auction is decided, or after the offer is gone,
        // finishes the screen with RESULT_OK; otherwise the offer stays open.
        if (Global.getInstance().getAuctionWinner() != null) {

            // In case of auction winner, carts should be into related screen
            if(mSoundTimer != null) {
                mSoundTimer.stopTimer();
            }

            Status.setCurrent(Status.OnTheWay);
            sActive = false;
            setResult(RESULT_OK);
            finish();
            return;
        } else if (Global.getInstance().getAuctionLoser() != null) {

            // In case of auction loser, carts should be into related screen
            if(mSoundTimer != null) {
                mSoundTimer.stopTimer();
            }

            sActive = false;
            setResult(RESULT_OK);
            finish();
            return;
        } else if (Global.getInstance().getRideCall() == null) {
            sActive = false;
            setResult(RESULT_OK);
            finish();
            return;
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Cleared even though the activity may come back; onResume sets it again.
        sActive = false;

        // Paired with the registration in onResume.
        if (mPubNubObserver != null) {
            mPubNubObserver.unregister(Global.getInstance());
            mPubNubObserver = null;
        }

        // dismissAllowingStateLoss because onStop may run after state is saved, where a plain
        // dismiss would throw.
        if (mSuccessDialog != null && mSuccessDialog.isVisible()) {
            mSuccessDialog.dismissAllowingStateLoss();
        }

        if (mWaitingDialog != null && mWaitingDialog.isVisible()) {
            mWaitingDialog.dismissAllowingStateLoss();
        }

        if (mServiceUtil != null) {
            mServiceUtil.disconnect();
        }

        if(mSoundTimer != null) {
            mSoundTimer.stopTimer();
        }

    }

    @Override
    public void destinationChanged() {
        // NOT HANDLED
    }

    @Override
    public void statusChanged() {
        // NOT HANDLED
    }

    @Override
    public void directMessage() {
        // NOT HANDLED
    }

    /**
     * A new call arrived while this screen is shown. The screen is unlocked if it is not active,
     * and the event is logged with user and device id; getCurrentUser() must not be null here.
     */
    @Override
    public void rideCall() {

        Timber.d("CallBack - rideCall");

        if (!sActive)
            BLLUtil.unlockScreen(this);

        TalvotecLogResponse res = new TalvotecLogResponse();
        res.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
        res.setDeviceId(PreferenceHelper.getUuid(this));
        res.setLogMessage(br.com.talvotec.appmobilemotorista.components.TalvotecLog.OFFER_RUN_SHOW);
        TalvotecLog.log(res);
    }

    @Override
    public void auctionWinner() {

        Timber.d("CallBack - auctionWinner");

        // Tells the server the driver is now OnRun; neither outcome is acted on.
        DriverAPIClient.getInstance().setStatus(Status.OnRun, new RestCallback<Void>() {
            @Override
            public void failure(RestError restError) {
                // NOT HANDLED
            }

            @Override
            public void successApi(Void aVoid, retrofit.client.Response response) {
                // NOT HANDLED
            }
        });
        // new Handler() posts to the calling thread's Looper; after 2000 ms showSuccessDialog
        // runs, and it returns early if the screen is finishing or hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSuccessDialog();
            }
        }, 2000);
     }

    @Override
    public void auctionLoser() {

        Timber.d("CallBack - auctionLoser");

        // The loser event is reported before the visibility check, so it is sent even when no
        // dialog can be shown.
        sendAuctionEvent(AuctionEvent.AUCTION_LOSER);

        if (isFinishing() || !isActivityVisible()) {
            return;
        }

        // IN THE CASE WHEN SUCCESS DIALOG IS NOT SHOWED TO USER
        PreferenceHelper.successDialogShowed(this, true);
        // The lost dialog's result calls loserCall, which frees the driver and closes with
        // RESULT_CANCELED.
        showLostDialog();
    }

    @Override
    public void auctionCancelled() {
        // Reports the cancellation, then follows the same closing path as a loss, without the lost
        // dialog.
        sendAuctionEvent(AuctionEvent.AUCTION_CANCELLED);
        loserCall();
    }

    /**
     * Posts the driver's coordinates to the event's link in the current offer; only the outcome is
     * logged. A missing offer, link or location throws inside the try and is recorded to
     * Crashlytics instead.
     */
    private void sendAuctionEvent(AuctionEvent auctionEvent) {
        try {
            String uri = null;
            String logMessage = "";

            switch (auctionEvent) {
                case AUCTION_CANCELLED:
                    uri = (Global
                            .getInstance()
                            .getRideCall()
                            .getLinks()
                            .getLinkRideCall().getAuctionCancelled().getHref());
                    logMessage = "AuctionCancelled";

                    break;
                case AUCTION_LOSER:
                    uri = Global
                            .getInstance()
                            .getRideCall()
                            .getLinks()
                            .getLinkRideCall().getAuctionLoser().getHref();
                    logMessage = "AuctionLoser";

                    break;
            }

            // No link for this event means nothing is sent.
            if (uri == null || uri.isEmpty()) {
                return;
            }

            Location location = TalvotecLocationManager.getInstance(NewCallActivity.this)
                    .getLastKnownLocation();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Latitude", String.valueOf(location.getLatitude()));
            params.put("Longitude", String.valueOf(location.getLongitude()));

            // Copied into a final local so the anonymous callback can read it.
            final String finalLogMessage = logMessage;
            RunPubNubAPIClient.getInstance().acceptRunPubNub(uri, params, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Timber.i("NewCallActivity: " + finalLogMessage + " ok");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Timber.i("NewCallActivity: " + finalLogMessage + " failure");
                }
            });

        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void driverSessionState() {
        // NOT HANDLED
    }

    @Override
    public void pubNubConnected() {
        // NOT HANDLED
    }

    @Override
    public void rideCompleted() {
        // NOT HANDLED
    }

    @Override
    public void rideCancelled() {

        Timber.d("CallBack - rideCancelled");

        // A cancelled ride sets the driver back to Free, unless free() finds the status already
        // Free with no run, or Busy.
        free();
    }

    @Override
    public void payment() {
        // NOT HANDLED
    }

    @Override
    public void onRide() {
        // NOT HANDLED
    }

    @Override
    public void updateUIScreenMapPubNub(boolean statusChanged, boolean routeChanged) {
        // NOT HANDLED
    }

    @Override
    public Global getAppApplication() {
        // NOT HANDLED

        return null;
    }

    @Override
    public Class<?> getService() {
        // NOT HANDLED

        return null;
    }

    /**
     * Posts the refuse link of the current offer with the last-known coordinates. A null location,
     * offer or link throws inside the try and is recorded; a network failure opens the error
     * dialog whose result finishes the screen.
     */
    private void ignoreRefuse() {

        Location location = TalvotecLocationManager.getInstance(NewCallActivity.this).
                getLastKnownLocation();

        try {
            String href = Global.getInstance().getRideCall().getLinks()
                    .getLinkRideCall().getRefuse().getHref();

            RunPubNubAPIClient.getInstance().refuseRunPubNub(href, location.getLatitude(),
                    location.getLongitude(), new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call,
                                               retrofit2.Response<ResponseBody> response) {

                            Timber.i("NewCallActivity: refuseRunPubNub-onResponse");
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Timber.e(t, "NewCallActivity: refuseRunPubNub-onFailure");
                            FirebaseCrashlytics.getInstance().recordException(t);
                            TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                                    R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE,
                                    resultValue);
                        }

                    });
        } catch (NullPointerException nullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(nullPointerException);
        } catch (IllegalArgumentException argumentException) {
            FirebaseCrashlytics.getInstance().recordException(argumentException);
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

    }

    /**
     * Turns the offer's method codes into labels, matched case-insensitively and each padded with
     * spaces; unknown codes add nothing. Example: ["cash", "CREDITCARD"] gives " Dinheiro  Crédito
     * ".
     */
    private void populatePaymentMethod() {
        String[] paymentMethods = rideCall.getPaymentMethods();

        String paymentMethod = "";

        for(String s : paymentMethods) {
            paymentMethod += s.equalsIgnoreCase("creditcard") ? " Crédito " : s.equalsIgnoreCase("debitcard") ? " Débito " : s.equalsIgnoreCase("cash") ? " Dinheiro " : "";
        }

        // If no code was recognised, the text view keeps its layout text.
        if(!paymentMethod.isEmpty()) {
            mTextViewPaymentMethods.setText(paymentMethod);
        }
    }

    /**
     * The pickup input, plus a second line "<reference label> <landmark>" when the landmark is
     * non-empty.
     */
    private void populateInfo() {
        String address = rideCall.getPickup().getInput();
        if (!TextUtils.isEmpty(rideCall.getPickup().getLandmark())) {
            address = address + "\n" + getString(R.string.reference) + " " + rideCall.getPickup().getLandmark();
        }
        mNewCallAddress.setText(address);
    }

    /**
     * Replaces the waiting dialog opened by acceptCall with the success dialog.
     */
    private void showSuccessDialog() {

        if (isFinishing() || !isActivityVisible()) {
            return;
        }

        try {

            // Dismiss failures are ignored; the success dialog is shown regardless.
            if (mWaitingDialog != null) {
                mWaitingDialog.dismissAllowingStateLoss();
            }

        } catch (Exception e) {
            // NOP
        }

        createSuccessDialogIfNecessary();
        // IN THE CASE WHEN SUCCESS DIALOG IS NOT SHOWED TO USER
        PreferenceHelper.successDialogShowed(this, true);

        // createSuccessDialogIfNecessary may leave mSuccessDialog null, e.g. when the winner has
        // no pickup input, and then nothing is shown; the flag and the visibility and isAdded
        // checks keep a repeated call from showing it again.
        if (mSuccessDialog != null && !mSuccessDialogShow && !mSuccessDialog.isVisible()
                && !mSuccessDialog.isAdded()) {

            mSuccessDialogShow = true;
            SoundUtils.getsInstance().playWinCallSound(NewCallActivity.this);
            mSuccessDialog.show(getSupportFragmentManager(),
                    NewCallActivity.class.getSimpleName());
        }
    }

    /**
     * Builds the success dialog from Global's auction winner, once per dialog instance, and
     * registers the PubNub observer again if onStop removed it. With no winner it opens the error
     * dialog, whose result finishes the screen; a winner without pickup input builds no dialog.
     */
    public void createSuccessDialogIfNecessary() {

        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

        if (mPubNubObserver == null) {
            mPubNubObserver = PubNubBroadcast.registerObserver(this, Global.getInstance());
        }

        if (auctionWinner == null) {
            TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                    R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE,
                    resultValue);
            return;
        }

        if (!mSuccessDialogShow && mSuccessDialog == null &&
                auctionWinner.getPickup() != null && !TextUtils.isEmpty(auctionWinner.getPickup().getInput())) {
            Bundle bundle = new Bundle();
            // The pickup address travels to the dialog as a fragment argument.
            bundle.putString(" br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment.BUNDLE_ADDRESS",
                    auctionWinner.getPickup().getInput());
            mSuccessDialog = new SuccessDialogFragment();
            mSuccessDialog.setArguments(bundle);
            // Clicking the dialog dismisses it, resets both dialog fields and closes with
            // RESULT_OK.
            mSuccessDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // DISABLE THIS SUCCESS DIALOG FRAGMENT TO BE SHOWED
                    try {
                        // dismiss dialog
                        if(mSuccessDialog != null)
                            mSuccessDialog.dismiss();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    mSuccessDialog = null;
                    mSuccessDialogShow = false;
                    sActive = false;
                    setResult(RESULT_OK);

                    finish();
                }
            });
        }
    }

    /**
     * Selects which link sendAuctionEvent posts to and which label it logs.
     */
    private enum AuctionEvent {
        AUCTION_LOSER,
        AUCTION_CANCELLED
    }

    /**
     * Dismisses any waiting dialog, plays the lost sound and shows a timed dialog whose result
     * calls loserCall; it also marks the success dialog as shown.
     */
    private void showLostDialog() {

        if (isFinishing() || !isActivityVisible()) {
            return;
        }

        KeyguardManager km = (KeyguardManager) getSystemService(this.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("TalvotecTaxista");

        // IN THE CASE WHEN SUCCESS DIALOG IS NOT SHOWED TO USER
        PreferenceHelper.successDialogShowed(NewCallActivity.this, true);

        try {

            // Dismiss failures are recorded, not rethrown, so the lost dialog still shows.
            if (mWaitingDialog != null) {
                mWaitingDialog.dismissAllowingStateLoss();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        SoundUtils.getsInstance().playLostCallSound(NewCallActivity.this);

        TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_calling_there_is_another_driver_near,
                R.string.f_calling_next_run_will_be_yours,
                R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_GREEN, new TalvotecDialog.DialogResult() {
                    @Override
                    public void result(int result, String resultString) {

                        loserCall();
                    }
                });
    }



    /**
     * Called through getMapAsync from onCreate. Places markers for the driver and the pickup, fits
     * the camera if the options height is already known, then requests the route.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // When the permission helper reports a grant but neither fine nor coarse location is
        // granted, the my-location layer is turned off and the method returns before any marker or
        // route.
        if ( TalvotecPermission.isLocationPermissionGranted(NewCallActivity.this) &&
                ActivityCompat.checkSelfPermission(NewCallActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat
                        .checkSelfPermission(NewCallActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            mGoogleMap.setMyLocationEnabled(false);
            return;
        }

        // The map is a fixed preview, with gestures and the toolbar turned off.
        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mTaxiPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

        // The pickup coordinates must be present in the offer.
        mColabPosition = new LatLng(rideCall.getPickup().getCoordinates().getLatitude(),
                rideCall.getPickup().getCoordinates().getLongitude());

        mMarkerOptionsTaxi = new MarkerOptions();
        mMarkerOptionsTaxi.draggable(false);
        mMarkerOptionsTaxi.flat(false);
        // Anchored at the horizontal centre, 95% down, so the pin's bottom tip sits on the
        // position.
        mMarkerOptionsTaxi.anchor((float) 0.5, (float) 0.95);
        mMarkerOptionsTaxi.position(mTaxiPosition);

        User u = Global.getInstance().getCurrentUser();

        // The icon is chosen by cab type; an exception here leaves the marker with the default
        // icon.
        try{

        if (u != null) {

            if (u.getCabTypeId() == 5) { // Black

                mMarkerOptionsTaxi.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi_black));
            } else if (u.getCabTypeId() == 6) { // particular

                mMarkerOptionsTaxi.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_particular));
            } else {
                mMarkerOptionsTaxi.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi));
            }
        }else{
            mMarkerOptionsTaxi.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi));
        }

        }catch(Exception ex){

            ex.printStackTrace();
        }


        if (mColabPosition != null) {
            MarkerOptions destMarkerOptions = new MarkerOptions();
            destMarkerOptions.draggable(false);
            destMarkerOptions.flat(false);
            destMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
            destMarkerOptions.anchor((float) 0.5, (float) 0.95);
            destMarkerOptions.position(mColabPosition);
            mGoogleMap.addMarker(destMarkerOptions);
        }
        // Kept in mTaxiPin so getRoute can move it.
        mTaxiPin = mGoogleMap.addMarker(mMarkerOptionsTaxi);

        // The bounds start with the driver and add the pickup, so the camera frames both.
        LatLngBounds.Builder bld = new LatLngBounds.Builder();
        bld.include(mTaxiPosition);

        if (mColabPosition != null) {
            bld.include(mColabPosition);
        }

        // If the pre-draw listener has not run yet, the height is read now and this first camera
        // fit is skipped; getRoute fits the route bounds later.
        if (mOptionsH == 0) {
            mOptionsH = mCallOptions.getHeight();
        } else {

            try {

                final int padding;
                int parentWidth = getResources().getDisplayMetrics().widthPixels;
                int parentHeight = getResources().getDisplayMetrics().heightPixels;

                // Padding is 12% of the display width, truncated: 1080 px wide gives 129 px.
                padding = (int) (parentWidth * 0.12);
                // Passing explicit width and height lets newLatLngBounds work before the map is
                // laid out; any failure falls back to mapSizeInException.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bld.build(), parentWidth, parentHeight, padding));

            } catch (IllegalStateException e) {
                mapSizeInException(bld);

            }catch (Exception e) {
                mapSizeInException(bld);
            }
            // Then shifts the view by half the options height, using integer division: 301 gives
            // 150 px.
            mGoogleMap.moveCamera(CameraUpdateFactory.scrollBy(0, (float) (mOptionsH / 2)));
        }

       // The route is requested whether or not the camera moved.
       getRoute();
    }

    /**
     * Requests directions from the driver to the pickup. On success it shows distance and
     * duration, draws and stores the decoded route, moves the taxi marker to the route's first
     * point and fits the camera again. A failure is ignored and leaves the markers as onMapReady
     * placed them.
     */
    public void getRoute() {

        mRouteInfo.setVisibility(View.GONE);

        GoogleAPIClient.getInstance().getDirections(mTaxiPosition, mColabPosition,
                new RestCallback<DirectionResults>() {
                    @Override
                    public void failure(RestError restError) {
                        // NOT HANDLED
                    }

                    @Override
                    public void successApi(DirectionResults directionResults, retrofit.client.Response response) {

                        LatLng routeEnd = null;

                        ArrayList<LatLng> routePoints = new ArrayList<>();

                        // GET ROUTE BOUNDS
                        LatLngBounds.Builder bld = new LatLngBounds.Builder();
                        bld.include(mTaxiPosition);

                        // Only the first route and its first leg are used.
                        if (directionResults.getRoutes().size() > 0) {

                            List<DirectionResults.Steps> steps;
                            DirectionResults.Route route = directionResults.getRoutes().get(0);

                            if (route.getLegs().size() > 0) {
                                steps = route.getLegs().get(0).getSteps();
                                DirectionResults.Legs legs = route.getLegs().get(0);
                                // Distance and duration text joined by " - ", e.g. "3,2 km - 8
                                // min".
                                String info = legs.getDistance().getText() + " - " + legs
                                        .getDuration().getText();
                                mRouteInfoText.setText(info);
                                // The first step's start becomes the taxi marker position further
                                // down.
                                routeEnd = new LatLng(
                                        steps.get(0).getStart_location().getLat(),
                                        steps.get(0).getStart_location().getLng());

                                DirectionResults.Steps step;
                                DirectionResults.Location location;
                                String polyline;
                                LatLng source;
                                LatLng destination;

                                // Each step adds its start point, its decoded polyline points and
                                // its end point, in that order; only the end points join the
                                // bounds.
                                for (int i = 0; i < steps.size(); i++) {
                                    step = steps.get(i);
                                    location = step.getStart_location();
                                    source = new LatLng(location.getLat(), location.getLng());
                                    routePoints.add(source);

                                    polyline = step.getPolyline().getPoints();
                                    List<LatLng> list = BLLGoogleAPI.decodePoly(polyline);
                                    routePoints.addAll(list);
                                    location = step.getEnd_location();
                                    destination = new LatLng(location.getLat(), location.getLng());
                                    bld.include(destination);
                                    routePoints.add(destination);
                                }
                            }
                        }

                        // STORE AND DRAW THE ROUTE
                        if (routePoints.size() > 0) {

                            // Kept in preferences; onCreate clears this before each offer.
                            PreferenceHelper.storeRoutePoints(NewCallActivity.this, routePoints);

                            // A 10 px blue line through all the points in order.
                            PolylineOptions options = new PolylineOptions().width(10).color(ContextCompat
                                    .getColor(NewCallActivity.this, R.color.blue));

                            // Draw the route
                            for (int i = 0; i < routePoints.size(); i++) {
                                LatLng point = routePoints.get(i);
                                options.add(point);
                            }

                            // Add the route
                            mGoogleMap.addPolyline(options);
                        }

                        // MOVE MARKER TO ROUTE END POINT
                        if (routeEnd != null) {
                            // Moves the live marker; the stored options get the same position.
                            mMarkerOptionsTaxi.position(routeEnd);
                            mTaxiPin.setPosition(routeEnd);
                        }

                        // GET COLAB MARKER INTO BOUNDS
                        bld.include(mColabPosition);

                        // Same height check as onMapReady: if the height is still 0, it is read
                        // now and this fit is skipped.
                        if (mOptionsH == 0) {
                            mOptionsH = mCallOptions.getHeight();
                        } else {

                            try {

                                // Fits the bounds with padding equal to the options height; this
                                // form needs a laid-out map and throws IllegalStateException
                                // otherwise.
                                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bld.build(), mOptionsH));

                            } catch (IllegalStateException e) {

                                // Without a measured map size, it is estimated from the screen:
                                // full width, and height minus header and info, e.g. 1920 - (200 +
                                // 400) = 1320.
                                if (mMapW <= 0 || mMapH <= 0) {
                                    mMapW = mScreenW;
                                    mMapH = mScreenH - (mHeaderH + mInfoH);
                                }

                                // Any size still 0 or less falls back to 300 px, with 50 px
                                // padding.
                                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bld.build(),
                                        mMapW > 0? mMapW : 300, mMapH > 0? mMapH : 300, 50));
                            }
                            mGoogleMap.moveCamera(CameraUpdateFactory.scrollBy(0, (float) (mOptionsH / 2)));
                        }
                    }
                });
    }

    /**
     * Camera fallback for onMapReady: stores the estimated map size as getRoute does, then fits
     * the bounds with 10 px padding.
     */
    private void mapSizeInException(LatLngBounds.Builder bld){
        if (mMapW <= 0 || mMapH <= 0) {
            mMapW = mScreenW;
            mMapH = mScreenH - (mHeaderH + mInfoH);
        }

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bld.build(), 10));
    }

    /**
     * Stores the display size in pixels, using getSize on API 13 and later and the older getters
     * before. A failure is recorded and keeps the previous values, which start at 0.
     */
    protected void getScreenDimensions() {

        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
                mScreenW = size.x;
                mScreenH = size.y;
            } else {
                mScreenW = display.getWidth();
                mScreenH = display.getHeight();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    ////region Binding and botton handlers

    /**
     * Free status.
     */
    public void free() {

        // Nothing to do when the driver is already Free with no run, or is Busy; otherwise the
        // server is asked to set Free.
        if ((Status.getCurrent() == Status.Free && Global.getInstance().getRun() == null) ||
                Status.getCurrent() == Status.Busy) {
            return;
        }

        DriverAPIClient.getInstance().setStatus(Status.Free,
                new RestCallback<Void>() {
                    @Override
                    public void failure(RestError restError) {
                        FirebaseCrashlytics.getInstance().log(restError.getMessage());
                        Timber.e(restError.getMessage());
                        // A failed request opens the error dialog, whose result closes the screen.
                        TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                                R.string.f_server_inaccessible, R.string.f_ok,
                                TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
                    }

                    @Override
                    public void successApi(Void responseObject, retrofit.client.Response response) {
                        Timber.i("rideCancelled sucessApi");
                        // On success the run is cleared and the status set to Free locally.
                        Global.getInstance().setRun(null);
                        Status.setCurrent(Status.Free);
                        Global.getInstance().setFree();
                        Status.setCurrent(Status.Free);
                    }
                });
    }

    public void loserCall() {

        // Only a visible, non-finishing screen frees the driver and closes; otherwise the call
        // does nothing.
        if (isFinishing() || !isActivityVisible()) {
            return;
        }

        free();

        KeyguardManager.KeyguardLock kl = mKeyguardLock;

        mSoundTimer.stopTimer();
        sActive = false;
        setResult(RESULT_CANCELED);
        kl.reenableKeyguard();

        finish();
    }

    /**
     * Bound to the accept button. Posts the accept link with the driver's coordinates; the
     * response is only logged, and the result arrives later through auctionWinner or auctionLoser.
     * The button is then made unclickable, the waiting dialog shown and both timers stopped, so
     * the timeout cannot send an ignore.
     */
    public void acceptCall() {

        AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(event);

        // Without an offer or its links, the offer is treated as lost.
        if(Global.getInstance().getRideCall() == null || Global.getInstance().getRideCall().getLinks() == null){
            showLostDialog();
            return;
        }

        String uri = Global.getInstance().getRideCall().getLinks().getLinkRideCall().getAccept().getHref();

        Gson gson = new Gson();

        // Logs the whole offer as JSON with the user and device id; getCurrentUser() must not be
        // null.
        TalvotecLogResponse res = new TalvotecLogResponse();
        res.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
        res.setDeviceId(PreferenceHelper.getUuid(this));

        res.setBody(gson.toJson(Global.getInstance().getRideCall()));
        res.setLogMessage(TalvotecLog.GET_OFFER_RUN);
        TalvotecLog.log(res);

        Location location = TalvotecLocationManager.getInstance(NewCallActivity.this)
                .getLastKnownLocation();
        // Falls back to the position at creation when no fix is available now.
        if (location == null) {
            location = mLocation;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Latitude", String.valueOf(location.getLatitude()));
        params.put("Longitude", String.valueOf(location.getLongitude()));

        RunPubNubAPIClient.getInstance().acceptRunPubNub(uri, params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Timber.i("NewCallActivity: acceptRunPubNub-onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t, "NewCallActivity: acceptRunPubNub-onFailure");
                FirebaseCrashlytics.getInstance().recordException(t);
                TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                        R.string.f_server_inaccessible, R.string.f_ok,
                        TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
            }
        });

        // Blocks further accepts; onCreate makes it clickable again for each new screen.
        newCallAccept.setClickable(false);

        EventLogger.logEvent(NewCallActivity.this, "Aceitar", null);

        // The request is already sent; a hidden or finishing screen skips only the dialog, the
        // flag and the timer stops.
        if (isFinishing() || !isActivityVisible()) {
            return;
        }

        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialogFragment();
        }

        if (!mWaitingDialog.isVisible() && !mWaitingDialogShow) {
            mWaitingDialogShow = true;
            mWaitingDialog.show(getSupportFragmentManager(), TAG);
        }

        // Marks the success dialog as not yet shown; showSuccessDialog, auctionLoser and
        // showLostDialog set it to true.
        PreferenceHelper.successDialogShowed(this, false);

        mCancelTimer.stopTimer();
        mSoundTimer.stopTimer();
    }

    /**
     * Bound to the refuse button. Stops the timers and asks whether the driver is on a run; for
     * any choice the refuse link is posted when a location is known, then result 1 marks the
     * driver busy and 2 sets Free and closes. A missing offer, link or user throws and opens the
     * error dialog instead.
     */
    public void cancelCall() {

        // Disabled at once so a second tap cannot open a second dialog.
        newCallCancel.setClickable(false);

        EventLogger.logEvent(NewCallActivity.this, "Agora_Nao", null);

        final KeyguardManager.KeyguardLock kl = mKeyguardLock;

        try {
            // Read before the dialog, so a missing link throws here inside the try and not later
            // in the dialog callback.
            final String url = Global.getInstance().getRideCall().getLinks().getLinkRideCall().
                    getRefuse().getHref();

            Gson gson = new Gson();

            TalvotecLogResponse res = new TalvotecLogResponse();
            res.setUsuarioId(Global.getInstance().getCurrentUser().getUserId());
            res.setDeviceId(PreferenceHelper.getUuid(this));

            res.setBody(gson.toJson(Global.getInstance().getRideCall()));
            res.setLogMessage(br.com.talvotec.appmobilemotorista.components.TalvotecLog.RECUSE_OFFER_RUN);
            TalvotecLog.log(res);

            mCancelTimer.stopTimer();
            mSoundTimer.stopTimer();

            TalvotecDialog.openDialog(NewCallActivity.this,
                    R.string.f_calling_are_you_in_a_run,
                    R.string.f_calling_change_status_for_,
                    R.string.f_calling_busy_third_minutes,
                    -2, R.string.f_calling_continue_free,
                    TalvotecDialog.TIME_05_SECONDS_GREEN,
                    new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int result, String resultString) {

                            Location location = TalvotecLocationManager.getInstance(NewCallActivity.this).
                                    getLastKnownLocation();

                            if (location != null) {
                                    // The run is cleared only when the refuse is actually sent.
                                    Global.getInstance().setRun(null);

                                    RunPubNubAPIClient.getInstance().refuseRunPubNub(url, location.getLatitude(),
                                            location.getLongitude(), new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call,
                                                                       retrofit2.Response<ResponseBody> response) {

                                                    Timber.i("NewCallActivity: refuseRunPubNub-onResponse");
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    Timber.e(t, "NewCallActivity: refuseRunPubNub-onFailure");
                                                    FirebaseCrashlytics.getInstance().recordException(t);
                                                    TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                                                            R.string.f_server_inaccessible, R.string.f_ok,
                                                            TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
                                                }

                                            });
                                }

                            // Any other result value leaves the screen open after the refuse.
                            switch (result) {
                                case 1:
                                    busy();
                                    break;
                                case 2:
                                    // Staying free clears the offer, sets Free locally and closes
                                    // with RESULT_CANCELED.
                                    Status.setCurrent(Status.Free);
                                    Global.getInstance().setRideCall(null);
                                    sActive = false;
                                    setResult(RESULT_CANCELED);
                                    finish();
                                    kl.reenableKeyguard();
                                    break;
                            }
                        }
                    });
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                    R.string.f_server_inaccessible, R.string.f_ok,
                    TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
        } catch (Exception e) {
            TalvotecDialog.openDialog(NewCallActivity.this, R.string.f_unknown,
                    R.string.f_server_inaccessible, R.string.f_ok,
                    TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Marks the driver Busy. Clears the stored winner and the offer, schedules the return to Free,
     * tells the service to start its freedom timer, then closes with RESULT_BUSY (5) and
     * re-enables the keyguard.
     */
    public void busy() {

        KeyguardManager.KeyguardLock kl = mKeyguardLock;
        Preferences_ mPrefs = new Preferences_(this);

        mPrefs.auctionWinner().remove();
        Global.getInstance().setRideCall(null);
        // back to free after 30 minutes
        Global.getInstance().scheduleFreedom(TalvotecService.FREEDOM_DELAY);
        Status.setCurrent(Status.Busy);
        mServiceUtil.send(TalvotecService.MSG_START_FREEDOM_TIME, null);
        sActive = false;
        setResult(RESULT_BUSY);

        finish();
        kl.reenableKeyguard();
    }
    //endregion Binding and button handlers

    @Override
    public void disconnect() {
        // getRun() must not be null here. With idRequest 0 the current user, if any, is logged
        // out; any other value only opens a dialog with the on-run messages.
        if (Global.getInstance().getRun().getIdRequest() == 0) {
            if (Global.getInstance().getCurrentUser() != null) {
                logout();
            }
        } else {
            TalvotecDialog.openDialog(NewCallActivity.this, getString(R.string.f_status_on_run), getString(R.string.logout_em_corrida), getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
        }
    }

    public void logout() {
        // The loading indicator is ended in both callbacks.
        LoadingUtils.getsInstance(this, this).startLoading(R.string.f_exiting);
        LoginAPIClient.getInstance().logout(new RestCallback<Void>() {
            @Override
            public void failure(final RestError restError) {
                LoadingUtils.getsInstance(NewCallActivity.this, NewCallActivity.this).endLoading();
                RestUtils.handleError(NewCallActivity.this, restError);
            }

            @Override
            public void successApi(Void aVoid, retrofit.client.Response response) {
                LoadingUtils.getsInstance(NewCallActivity.this, NewCallActivity .this).endLoading();
                successLogout();


            }
        });
    }

    /**
     * Clears stored driver data, documents, channel and auction state, drops the observer, tells
     * the service to disconnect, opens the login screen and stops PubNub before closing.
     */
    protected void successLogout() {
        Preferences_ mPrefs = new Preferences_(this);
        mPrefs.driverData().remove();
        mPrefs.documentsToSend().remove();

        Global.getInstance().setDirectMessage(null);
        Global.getInstance().setDriverSessionState(null);
        mPrefs.rideChannel().remove();
        mPrefs.auctionWinner().remove();
        Global.getInstance().setAuctionLoser(null);
        Global.getInstance().setRideCall(null);

        if (mPubNubObserver != null) {
            mPubNubObserver.unregister(Global.getInstance());
            mPubNubObserver = null;
        }

        // mServiceUtil is created in onCreate and must exist here.
        mServiceUtil.send(TalvotecService.MSG_DISCONNECT, null);
        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(loginIntent);

        Global.getInstance().stopPubNub();
        finish();
    }
}
