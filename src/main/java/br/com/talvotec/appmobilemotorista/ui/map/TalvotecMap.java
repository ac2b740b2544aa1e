package br.com.talvotec.appmobilemotorista.ui.map;

import br.com.talvotec.appmobilemotorista.constants.Network;
import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.MainActivity;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLGoogleAPI;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.callback.TalvotecLocationCallback;
import br.com.talvotec.appmobilemotorista.components.CancelDialogFragment;
import br.com.talvotec.appmobilemotorista.components.CustomMapFragment;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.MessageDialogFragment;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecMapWrapperLayout;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationReceiver;
import br.com.talvotec.appmobilemotorista.location.TalvotecPermission;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.TaximeterValue;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.models.Value;
import br.com.talvotec.appmobilemotorista.ping.Ping;
import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.pubnub.models.DriverSessionState;
import br.com.talvotec.appmobilemotorista.pubnub.models.Dropoff;
import br.com.talvotec.appmobilemotorista.pubnub.models.Pickup;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.GoogleAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.RunAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RunPubNubAPIClient;
import br.com.talvotec.appmobilemotorista.rest.TalvotecApolloClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AtualizaCategoriaSecundariaRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DirectionResults;
import br.com.talvotec.appmobilemotorista.ui.call.OpenCallActivity;
import br.com.talvotec.appmobilemotorista.ui.payment.PaymentActivity;
import br.com.talvotec.appmobilemotorista.ui.terms.TermsActivity;
import br.com.talvotec.appmobilemotorista.util.AnimationHelper;
import br.com.talvotec.appmobilemotorista.util.GoogleMapsUtil;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.NetworkUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;
import br.com.talvotec.appmobilemotorista.util.SoundUtils;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;
import br.com.talvotec.appmobilemotorista.util.TalvotecMapUtils;
import br.com.talvotec.appmobilemotorista.util.firebase.FirebaseAppConfig;
import br.com.talvotec.appmobilemotorista.util.firebase.FirebaseBannerModel;
import br.com.talvotec.appmobilemotorista.util.firebase.FirebaseConfigCallback;
import br.com.talvotec.appmobilemotorista.util.image.DownloadImageCallback;
import br.com.talvotec.appmobilemotorista.util.image.DownloadImageTask;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.exception.ApolloException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ng.max.slideview.SlideView;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.shredzone.commons.suncalc.SunTimes;

import queries.RescindActiveRideMutation;

import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.Callback;

import timber.log.Timber;

/**
 * Overrides locationChanged and getAppApplication from TalvotecLocationCallback and onMapReady for
 * the map. The host must be a MainActivity: nearly every method casts the attached context to it
 * and returns early when that context is null, so calls made before onAttach do nothing.
 */
public class TalvotecMap extends Fragment implements OnMapReadyCallback, TalvotecLocationCallback {

    /**
     * Used as the fragment-manager tag when the message-reason and cancel-reason dialogs are
     * shown.
     */
    public static String TAG = "TalvotecMap";

    /**
     * Measured in meters, because startRun compares it with Location.distanceTo. A driver 299.9 m
     * from the pickup may start the ride; at 300.0 m or more the start is refused.
     */
    private static final double MIN_DISTANCE_TO_PASSENGER = 300.0;

    /**
     * Set true at the end of onResume and false in onPause. onResume rebuilds the status panels
     * only while it is false, and checkReceivedMessage opens the passenger message only while it
     * is true. Because it is static, a second instance sees the value left by the first.
     */
    public static boolean ON_SCREEN = false;

    /**
     * Read from the arguments in onCreate and cleared again in onCreateView, so it stays true only
     * between those two callbacks.
     */
    public static boolean mClickMenu = false;
    public static boolean mNewCall;

    /**
     * Session status value that changeDriverStatus compares against: a 201 session whose status
     * equals 1 opens the cancel-ride flow instead of the busy dialog.
     */
    public static int ENROUTE = 1;

    LinearLayout bannerLayout;
    ImageView bannerImageView;
    LinearLayout bthCenter;

    /**
     * The list and item are used only by resultPromo. They live as long as the fragment, so each
     * promo dialog result appends the same item object to the same list before sending.
     */
    ArrayList<AtualizaCategoriaSecundariaRequest> request = new ArrayList<>();
    AtualizaCategoriaSecundariaRequest itemRequest = new AtualizaCategoriaSecundariaRequest();

    /**
     * Static flag written by finishRun. It is true only when the auction winner has a full payment
     * get-value link with an href.
     */
    public static boolean taximetroTalvotec;

    /**
     * Current camera zoom. setCameraPosition sets it to 15 when not on a ride, 16.5 on a ride, or
     * a value fitted to driver and passenger. changePinPosition reuses it when it first creates
     * the pin, and moveToMyLocation reuses it when recentering.
     */
    private float mZoom = 15f;
    /**
     * Incremented only by the failure branch of startPubnubRun and sent in the retry log event. It
     * starts at 1 and is never lowered, so the logged Count is one more than the number of failed
     * start requests since this fragment was created.
     */
    private int count = 1;
    /**
     * Preference key for the availability flag: free() and hideBusyLayout write true, while the
     * busy and ride paths write false.
     */
    private final String DRIVER_STATUS_PING = "driver_status_ping";
    /**
     * Preference key for the current call id. free() writes 0 there, and setAuctionWinner and
     * setOnRide write the resumed call's id.
     */
    private final String DRIVER_CALLID = "driver_callid";
    /**
     * Request code passed when goToPayment starts PaymentActivity through the host activity.
     */
    private final int PAY_RESULT = 133;

    /**
     * Stored in onAttach. Every method reads the host through it rather than through
     * getActivity().
     */
    private Context context;
    /**
     * Route, driver marker and destination marker. removePins and removePolyline set them back to
     * null, so the next changePinPosition or configPinMap call creates them again instead of
     * reusing removed map objects.
     */
    private Polyline mRoutePolyline;
    private Marker mTaxiPin;
    private Marker mColabPin;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Created once in onCreate. startLocationUpdates registers this same instance and
     * stopLocationUpdates removes it, so both must use this exact object.
     */
    private LocationCallback locationCallback;
    private LocationRequest.Builder mLocationRequest;
    private CustomMapFragment mMapFragment;
    private GoogleMap mGoogleMap;
    /**
     * Shared by dialogSession and the callbacks of driverSession and changeDriverStatus, which
     * dismiss whichever dialog is current. onDestroy also dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Countdown task started by scheduleTask. checkCallStatus starts a new one only while this is
     * null, and the task's loop stops once it becomes null.
     */
    private AsyncTask<Void, String, Void> mAsync;
    /**
     * Created lazily by cancelRide. showCancelError calls deselectCancel on it, so a failed cancel
     * needs cancelRide to have run first.
     */
    private CancelDialogFragment mCancelReason;
    private View layout;
    private View mMapView;
    /**
     * Static follow-the-driver switch: any touch on the map sets it false, and moveToMyLocation
     * sets it back to true. locationChanged moves the camera only while it is true.
     */
    public static boolean mCameraChangePosition = true;
    protected Location mTaxiLastLocation;
    /**
     * Passenger position read by setCameraPosition. Fitting the zoom to driver and passenger
     * happens only when it is non-null.
     */
    protected Location mUserLastLocation;
    private boolean isShowPromo = true;
    public static boolean needsShowDialog;
    /**
     * Filled by loadBanner from the remote config JSON and read by bannerImageViewClick for the
     * link to open.
     */
    private FirebaseBannerModel firebaseBannerModel;
    MessageDialogFragment mMessageReason;


    Button mChangeStatus;
    TextView mInCallReference;
    TextView mChangeBusyFree;
    TextView mBusyTxtTime;
    Button mBtnStatus;
    Button mBtnSetFree;
    View mLayoutStatusFree;
    LinearLayout mPhoneLayout;
    View mLayoutStatusInCall;
    TextView mTextMessageLabel;
    TextView mPhone;
    TextView mDestinationAddress;
    TextView mInCallAddress;
    /**
     * Timer that stopRunTimer stops and then sets to null, so calling stopRunTimer twice is
     * harmless.
     */
    TimerUtils mShowStartRunTimer;
    View mBusyLayout;
    View mMapStatus;
    View prgGPS;
    View mOpenCall;
    View mCallRoute;
    View mCurrentCallOptions;
    SlideView mSlideToFinish;
    LinearLayout mMessagePhoneLayout;
    LinearLayout mSend_message;
    LinearLayout mDestination;
    ImageView mImgPhone;

    /**
     * Static guard so that startRun opens only one start confirmation at a time. The dialog's own
     * result clears it, and goToRouteApp and changeCallStatusBtn also clear it in the OnTheWay
     * state.
     */
    public static boolean mStartRunDialogVisible;

    /**
     * Set true by resultPromo. mFirstAcceptCallBack sends this value as the accept flag when the
     * first-accept call returns false.
     */
    public static boolean mCheckboxActivePromotionBool = false;

    /**
     * Puts both flags into the fragment arguments, which the framework keeps across recreation.
     * onCreate reads them back into the static fields.
     */
    public static TalvotecMap newInstance(boolean clickMenu, boolean newCall) {
        TalvotecMap talvotecMap = new TalvotecMap();

        Bundle args = new Bundle();
        args.putBoolean(MainActivity.CLICK_MENU, clickMenu);
        args.putBoolean(MainActivity.NEW_CALL, newCall);

        talvotecMap.setArguments(args);

        return talvotecMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull throws if there is no context; onCreate runs after onAttach, so the host
        // context exists here.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Objects.requireNonNull(getContext()));

        if (getArguments() != null) {
            mClickMenu = getArguments().getBoolean(MainActivity.CLICK_MENU, false);
            mNewCall = getArguments().getBoolean(MainActivity.NEW_CALL, false);
        }

        // busca nova localização
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Batches are handled in delivery order, so when several locations arrive together
                // the last one is left in mTaxiLastLocation and the pin ends on it.
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // On API 30 (R) and later, each location also records false under the
                    // driver_mocked key and is passed to Ping. Earlier versions only store the
                    // location and move the pin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        mTaxiLastLocation = location;
                        changePinPosition(mTaxiLastLocation);
                        PreferenceUtils.mocked(context, "driver_mocked", false);
                        Ping.getInstance().ping(location);
                    } else {
                        mTaxiLastLocation = location;
                        changePinPosition(mTaxiLastLocation);
                    }
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startLocationUpdates in onResume, so the fused callback runs only while the
        // fragment is resumed.
        stopLocationUpdates();
        ON_SCREEN = false;
    }

    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_map, container, false);
        // Binds the view fields declared above to the inflated layout. Later calls such as
        // mOpenCall and mSlideToFinish rely on this having run first.
        ButterKnife.bind(this, layout);

        // Only logs whether an access token exists; nothing depends on the result.
        if (Global.getInstance().getToken() != null
                && Global.getInstance().getToken().getAccessToken() != null) {
            Timber.i("Access token available");
        }

        //Get Map Fragment
        mMapFragment = (CustomMapFragment)
                getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

        mMapView = mMapFragment.getView();

        // Any touch stops the camera from following the driver until moveToMyLocation turns
        // following back on.
        mMapFragment.setOnMapTouchListener(new TalvotecMapWrapperLayout.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                mCameraChangePosition = false;
            }

            @Override
            public void onClick() {
            }
        });

        //Calcula posição para calcular animação do start de corrida
        mOpenCall.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so that it runs only once, on the first
                        // draw, when mOpenCall has its final size and position. Returning false
                        // cancels that single drawing pass.
                        mOpenCall.getViewTreeObserver().removeOnPreDrawListener(this);
                        getLocations();
                        return false;
                    }
                });

        PreferenceHelper.storeShowPayed(context, false);

        // Completing the slide goes through slideCompletedListener to changeCallStatusBtn, which
        // in OnRun asks the driver to confirm finishing.
        mSlideToFinish.setOnSlideCompleteListener(slideCompletedListener);

        if (mClickMenu)
            mClickMenu = false;

        configureDriver();

        setGoogleWatermark();
        // Both remote-config reads are asynchronous. Their callbacks set the banner image and the
        // visibility of the center button some time after this method returns.
        fetchFirebaseConfigBanner();
        fetchFirebaseConfigBtnCenter();

        return layout;
    }

    /**
     * Depends on mMapView, which onCreateView sets before calling this. If no child view carries
     * the GoogleWatermark tag, nothing changes.
     */
    public void setGoogleWatermark() {
        // Get the Google Watermark View. Make sure the View is visible
        View googleWatermark = mMapView.findViewWithTag("GoogleWatermark");
        if (googleWatermark != null) {
            // Get the layoutParams. We can cast this to RelativeLayout.LayoutParams
            // because we know the parent is a RelativeLayout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) googleWatermark.getLayoutParams();
            // Clear original rules
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            // Add new rules to move the watermark to the top left corner
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            // API 17 added start and end rules for right-to-left layouts. They are cleared and set
            // as well so the watermark stays top-left there too; older versions use only left and
            // right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            }

            googleWatermark.setLayoutParams(layoutParams);
        }
    }

    /**
     * Creates a new dialog each time and keeps it in progressDialog, replacing the reference to
     * any earlier one. A touch outside it does not close it; the session callbacks do.
     */
    public void dialogSession() {
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(this.context.getString(R.string.f_calling_calc_driver));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Asks the backend for the driver's session, passing typeCheck through unchanged. The progress
     * dialog is shown only when isOpenCall is true. On failure the dialog closes and no state
     * changes.
     */
    public void driverSession(boolean isOpenCall, String typeCheck) {
        final MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        if (isOpenCall) {
            dialogSession();
        }

        RunAPIClient.getInstance().driverSession(new RestCallback<DriverSessionState>() {
            @Override
            public void successApi(DriverSessionState driverSessionState, retrofit.client.Response response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                //201 - Created (get channels)
                //Otherwise - free status
                if (response.getStatus() == Network.CALLBACK_STATUS_CREATED) {
                    // setDriverSessionState takes no argument and reads the session from Global,
                    // so it comes last, after Global has received the channels and the broadcast
                    // has gone out.
                    Global.getInstance().sessionStateChannels(driverSessionState);
                    PubNubBroadcast.driverSessionState(Global.getInstance());
                    setDriverSessionState();
                } else {
                    // Any status other than 201 means no session is open, so the screen falls back
                    // to the free state.
                    free();
                }
            }

            @Override
            public void failure(RestError restError) {
                // The dialog is dismissed only while the activity is not finishing, so a response
                // that arrives during shutdown leaves the window alone.
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }, typeCheck);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog still on screen so it is not left attached to a destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With no auction winner there is nothing to cancel, so only an error dialog opens. Otherwise
     * it sets the driver-cancel flag that setRideCancelled checks later, so that a
     * driver-initiated cancel goes straight to free() without the passenger-cancelled dialog.
     */
    public void cancelRun(final String reasonId) {
        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }
        if (Global.getInstance().getAuctionWinner() == null) {
            TalvotecDialog.openDialog(activity, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        } else {
            LoadingUtils.getsInstance(context, activity).startLoading(context.getString(R.string.canceling_run));
            PreferenceHelper.driverCancelRun(activity, true);
            rescindActiveRide(reasonId);
        }
    }

    //GraphQL
    public void rescindActiveRide(final String reasonId) {
        // The activity is not null-checked here; cancelRun checks it before calling. The Apollo
        // callbacks hand their work to runOnUiThread before touching dialogs or loading state.
        final MainActivity activity = (MainActivity) context;

        TalvotecApolloClient apolloClient = new TalvotecApolloClient();
        apolloClient.apolloClient()
                .mutate(new RescindActiveRideMutation(reasonId))
                .enqueue(new ApolloCall.Callback<RescindActiveRideMutation.Data>() {
                    @Override
                    public void onResponse(com.apollographql.apollo.api.Response<RescindActiveRideMutation.Data> response) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success requires both data and a true rescindActiveRide. On
                                // success only the loading ends; the screen is reset later by
                                // setRideCancelled, which calls free() when the driver-cancel flag
                                // is set. A false or missing result goes to showCancelError.
                                if (response.data() != null && response.data().getRescindActiveRide()) {
                                    Timber.i("cancelRun-onResponse");
                                    LoadingUtils.getsInstance(activity, activity).endLoading();
                                    Adjust.trackEvent(new AdjustEvent("lm1c76"));
                                } else {
                                    Timber.i("cancelRun-onResponse");
                                    showCancelError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.i("cancelRun-onFailure");
                        activity.runOnUiThread(() -> showCancelError());
                    }
                });
    }


    /**
     * Requires mCancelReason to exist; cancelRide creates it on the way to cancelRun. Unselecting
     * the reason lets the driver pick again after the error dialog.
     */
    public void showCancelError() {
        TalvotecDialog.openDialog((MainActivity) context, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        mCancelReason.deselectCancel();
        LoadingUtils.getsInstance(context, (MainActivity) context).endLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the same receiver that showBusyLayout and openCall register again later.
        TalvotecLocationReceiver.getInstance().registerBroadcastReceiver(getContext(), locationBroadcastReceiver);
    }

    private final BroadcastReceiver locationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent content is not read. The location comes from TalvotecLocationManager's last
            // known fix; a null fix is ignored by locationChanged.
            Location location = TalvotecLocationManager.getInstance(TalvotecMap.this.context).getLastKnownLocation();
            locationChanged(location);
        }
    };

    /**
     * Requests the map again, so onMapReady reruns the traffic, style and current-location setup.
     */
    public void syncMap() {
        mMapFragment.getMapAsync(this);
    }

    /**
     * Stores the circular-reveal center as the middle of mOpenCall horizontally, plus half the
     * status bar height, and resets the second point to (0, 0). Example: mOpenCall at x 900 and
     * width 160 with a 72 px status bar gives (900 + 80, y + 36) = (980, y + 36).
     */
    public void getLocations() {
        MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        mOpenCall.getLocationOnScreen(location);

        PreferenceHelper.storeCircularRevealFirst(activity, location[0] + (mOpenCall.getWidth() / 2),
                location[1] + (AnimationHelper.getStatusBarHeight(activity) / 2));

        PreferenceHelper.storeCircularRevealSecond(activity, 0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Location updates restart on every resume. The status layout is rebuilt only when coming back
     * from onPause (ON_SCREEN false). That also holds on the first resume, because the static
     * starts false.
     */
    @Override
    public void onResume() {
        super.onResume();

        startLocationUpdates();

        if (!ON_SCREEN) {
            // Free and any other value reach the default branch and keep the panels that
            // onCreateView and free() already set.
            switch (Status.getCurrent()) {
                case Busy:
                    showBusyLayout();
                    break;
                case OnRun:
                    setOnRide();
                    break;
                case OnTheWay:
                    setAuctionWinner();
                    break;
                default:
                    break;
            }
        }

        ON_SCREEN = true;
    }

    /**
     * Called from locationBroadcastReceiver. Unlike the fused callback, this path also moves the
     * camera, but only while mCameraChangePosition is true.
     */
    @Override
    public void locationChanged(Location location) {

        if (location == null)
            return;

        changePinPosition(location);

        if (mCameraChangePosition) {
            setCameraPosition(location);
        }
    }

    public void stopRunTimer() {
        if (mShowStartRunTimer != null) {
            mShowStartRunTimer.stopTimer();
            mShowStartRunTimer = null;
        }
    }

    /**
     * Keeps the slide control and the status button mutually exclusive: only a GONE slide shows
     * mChangeStatus, while a VISIBLE or INVISIBLE slide hides it.
     */
    private void setSlideToFinishButtonVisibility(int visibility) {
        mSlideToFinish.setVisibility(visibility);
        mChangeStatus.setVisibility(mSlideToFinish.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until the map is ready, or while the host activity is not visible. The cast
     * requires the host to be a TalvotecActivity.
     */
    public void setCameraPosition(Location location) {
        if (mGoogleMap == null || getActivity() == null || !((TalvotecActivity) getActivity()).isActivityVisible()) {
            return;
        }
        DTORun run = Global.getInstance().getRun();
        boolean fitToPassenger = false;
        CameraPosition.Builder cameraPositionBuilder = CameraPosition.builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()));

        if (run != null) {
            // On the way, with an estimated distance of 0.5 or less and a known passenger
            // location, mZoom is computed from a box holding both driver and passenger, sized to
            // the map view's measured width and height.
            float mDistance = run.getEstimatedDistanceFloat(Global.getInstance());
            // Example: OnTheWay with an estimated distance of 0.4 and a known passenger gives a
            // fitted zoom, which is also stored in mZoom. With a distance of 0.6 the later branch
            // uses 16.5 instead.
            if (Status.getCurrent() == Status.OnTheWay
                    && mDistance <= 0.5
                    && mUserLastLocation != null) {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                bounds.include(new LatLng(location.getLatitude(), location.getLongitude()));
                bounds.include(new LatLng(mUserLastLocation.getLatitude(), mUserLastLocation.getLongitude()));

                mZoom = GoogleMapsUtil.getBoundsZoomLevel(bounds.build(), mMapView.getWidth(), mMapView.getHeight());
                fitToPassenger = true;
            }
        }

        try {
            // Both ride states animate over 1000 ms using the fitted or 16.5 zoom. Every other
            // state resets tilt, stores 15 in mZoom and jumps without animation. Any exception
            // from the camera calls is only printed.
            if (Status.getCurrent() == Status.OnRun || Status.getCurrent() == Status.OnTheWay) {
                if (!fitToPassenger) {
                    mZoom = 16.5f;
                }
                cameraPositionBuilder.zoom(mZoom);
                // Animate the change of camera view over 1000 milliseconds
                mGoogleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPositionBuilder.build()), 1000, null);
            } else {
                cameraPositionBuilder.tilt(0);
                mZoom = 15f;
                cameraPositionBuilder.zoom(15f);
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public Global getAppApplication() {
        return Global.getInstance();
    }

    /**
     * High accuracy every 10 s, at most every 5 s, with updates batched for up to 20 s. Delivery
     * on the main looper lets the callback touch markers directly. Requesting again with the same
     * callback replaces the earlier request, so the extra call from onMapReady does not open a
     * second stream.
     */
    private void startLocationUpdates() {
        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000);
        //Don't wait for an accurate location
        mLocationRequest.setWaitForAccurateLocation(false);
        mLocationRequest.setMinUpdateIntervalMillis(5000);
        mLocationRequest.setMaxUpdateDelayMillis(20000);

        fusedLocationClient.requestLocationUpdates(mLocationRequest.build(),
                locationCallback, Looper.getMainLooper());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Without location permission the activity is asked to show its permission dialog, and
        // setup continues anyway. A getCurrentLocation call without permission throws and lands in
        // the catch, which records the exception.
        MainActivity context = ((MainActivity) this.context);
        if (!TalvotecPermission.isLocationPermissionGranted(getContext())) {
            ((MainActivity) context).callDialogForPermissions(true);
        }
        // Traffic is shown, the built-in my-location button and map toolbar are hidden, and the
        // day style is loaded. setStyleMap switches it to dark once a position is known.
        mGoogleMap.setTrafficEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.context, R.raw.map_style));


        try {
            // The token never reports a cancellation request, so the one-shot request is never
            // cancelled from this side.
            fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, new CancellationToken() {
                @Override
                public boolean isCancellationRequested() {
                    return false;
                }

                @Override
                public CancellationToken onCanceledRequested(OnTokenCanceledListener onTokenCanceledListener) {
                    return new CancellationTokenSource().getToken();
                }
            }).addOnSuccessListener(Objects.requireNonNull(this.getActivity()), location -> {
                // GPS location can be null if GPS is switched off
                if (location != null) {
                    changePinPosition(location);
                    setStyleMap(location);
                    Ping.getInstance().ping(location);
                } else {
                    // With no current position, continuous updates start so the pin appears once a
                    // reading arrives.
                    startLocationUpdates();
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns without change when there is no location or no map. The activity is not
     * null-checked, so it needs the fragment attached. Dark mode also colors the status strip and
     * the toolbar.
     */
    private void setStyleMap(Location location) {
        MainActivity activity = (MainActivity) this.context;

        if (location == null) {
            return;
        }

        if (mGoogleMap == null) {
            return;
        }

        if (showDarkMode(location)) {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.context, R.raw.dark_mode_style));
            mMapStatus.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDarkLogin));
            activity.getToolbar().setBackgroundColor(ContextCompat.getColor(
                    activity, R.color.colorPrimaryDarkLogin));
        } else {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.context, R.raw.map_style));
            mMapStatus.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            activity.getToolbar().setBackgroundColor(ContextCompat.getColor(
                    activity, R.color.colorPrimaryDark));
        }
    }

    /**
     * Dark counts the sunrise and sunset instants themselves. Example with sunrise 06:00 and
     * sunset 18:00 for today at that place: 05:30 is dark, 06:00 is dark because it is not after
     * sunrise, 12:00 is light, and 18:00 is dark because it is not before sunset.
     */
    private boolean showDarkMode(Location location) {
        if (location == null) {
            return false;
        }

        Date now = DateTime.now().toDate();

        SunTimes times = SunTimes.compute()
                .at(location.getLatitude(), location.getLongitude())
                .today()
                .execute();

        return !now.after(times.getRise()) || !now.before(times.getSet());
    }

    /**
     * Every call updates the GPS bar from the location's accuracy and stores the location. The
     * first call creates the marker, anchored at its bottom centre (0.5, 0.95) so its tip marks
     * the point, and jumps the camera there at mZoom. Later calls slide the existing marker over
     * 1600 ms without moving the camera.
     */
    public void changePinPosition(Location location) {
        final MainActivity activity = (MainActivity) context;
        if (activity == null || location == null)
            return;

        if (location.hasAccuracy()) {
            setAccuracy(location.getAccuracy(), location.getTime());
        }

        mTaxiLastLocation = location;

        LatLng desPos = new LatLng(location.getLatitude(), location.getLongitude());

        if (mTaxiPin == null) {
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.draggable(false);
            markerOptions.flat(false);
            markerOptions.anchor(0.5f, 0.95f);

            markerOptions.position(desPos);
            User user = Global.getInstance().getCurrentUser();

            try {
                // Cab type id 5 gets pin_taxi_black, 6 gets pin_particular, and any other id or a
                // missing user gets pin_taxi.
                if (user != null && user.getCabTypeId() == 5) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi_black));
                }
                else if (user != null && user.getCabTypeId() == 6) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_particular));
                }
                else {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi));
                }

                mTaxiPin = TalvotecMapUtils.addPin(activity, mGoogleMap, markerOptions, false);

                if (mGoogleMap != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(desPos, mZoom));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TalvotecMapUtils.movePin(activity, mGoogleMap, mTaxiPin, desPos, 1600);
        }
    }

    /**
     * Halves accuracy plus the reading's age in whole seconds minus 10, floored at 0, and turns
     * the result into a bar up to 28 dp tall whose color moves from orange to green. Example:
     * accuracy 20 at 4 s old gives 14, halved to 7, power 93, per 0.93 and 26 dp; because per is
     * above 0.75, gB is 1 and the color is (51, 204, 0).
     */
    private void setAccuracy(float accuracy, long time) {
        MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        // The age in milliseconds is divided as a long, so 4999 ms counts as 4 s before it is
        // added to the float accuracy.
        float hAcc = accuracy + (System.currentTimeMillis() - time) / 1000 - 10;

        if (hAcc < 0)
            hAcc = 0;
        else
            hAcc /= 2;

        if (prgGPS != null) {
            int power = 100 - (int) (hAcc);

            float per = (power / 100f);

            ViewGroup.LayoutParams params = prgGPS.getLayoutParams();

            // hAcc above 100 (raw accuracy plus age about 210 or more) gives the thin 2 dp bar in
            // (255, 150, 0). Between about 92.9 and 100 the height would fall under 2 dp, so the 2
            // dp bar uses (255, 175, 0) instead.
            if (hAcc > 100) {
                params.height = (int) BLLUtil.convertDpToPx(activity.getApplicationContext(), 2);
                prgGPS.setBackgroundColor(Color.argb(255, 255, 150, 0));
            } else {
                float newH = (28f * per);

                if (newH < 2) {
                    params.height = (int) BLLUtil.convertDpToPx(activity.getApplicationContext(), 2);
                    prgGPS.setBackgroundColor(Color.argb(255, 255, 175, 0));
                } else if (activity != null) {
                    params.height = (int) BLLUtil.convertDpToPx(activity.getApplicationContext(), (int) newH);

                    float gB = 0f;

                    // gB is 0 below a quarter, 1 above three quarters, and linear between.
                    // Example: accuracy 150 and age 0 give hAcc 70 and per 0.3, so the bar is 8 dp
                    // (28 × 0.3 = 8.4), gB is 0.1, and red is (int)(0.9 × 204) + 51 = 234.
                    if (per < 0.25f)
                        gB = 0f;
                    else if (per > 0.75) {
                        gB = 1f;
                    } else {
                        gB = (per - .25f) * 2;
                    }

                    prgGPS.setBackgroundColor(Color.argb(255, (int) ((1 - gB) * 204) + 51, 204, 0));
                }

            }

            prgGPS.setLayoutParams(params);
        }
    }

    /**
     * The distance check runs only when a last location, a pickup and a run all exist and the
     * run's user type is not 4; if any is missing, the confirmation opens directly. Choosing yes
     * hides the status button, switches the screen to OnRun, then sends the start request, which
     * retries on its own.
     */
    public void startRun() {
        final MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }

        EventLogger.logEvent(activity, "Iniciar_Servico", null);

        Pickup pickupPassenger = null;

        if (Global.getInstance().getAuctionWinner() != null)
            pickupPassenger = Global.getInstance().getAuctionWinner().getPickup();

        DTORun run = Global.getInstance().getRun();

        TalvotecLocationManager locationManager = TalvotecLocationManager.getInstance(activity);
        Location location = locationManager.getLastKnownLocation();

        if (location != null && pickupPassenger != null && run != null && run.getUserType() != 4) {
            Location lPass = new Location("pickup");
            lPass.setLatitude(pickupPassenger.getCoordinates().getLatitude());
            lPass.setLongitude(pickupPassenger.getCoordinates().getLongitude());

            // Out of range: loading stops, a dialog explains, and when the call was resumed an
            // out-of-range event with its call id is logged. No state changes and the ride does
            // not start.
            if (location.distanceTo(lPass) >= MIN_DISTANCE_TO_PASSENGER) {
                LoadingUtils.getsInstance(activity, activity).endLoading();
                TalvotecDialog.openDialog(activity, context.getString(R.string.f_ops),
                        context.getString(R.string.passenger_location),
                        context.getString(R.string.f_ok), 0);

                AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();
                if (auctionWinner.getResumedCall() != null) {
                    final HashMap<String, String> rideOfflineNull = new HashMap<>();
                    if (auctionWinner.getResumedCall() != null) {
                        rideOfflineNull.put("CallId", String.valueOf(auctionWinner.getResumedCall().getCallId()));
                    }
                    EventLogger.logEvent(activity, "Motorista_Fora_Alcance", rideOfflineNull);
                }
                return;
            }
        }

        // The flag is set before the dialog opens and cleared when it returns any result, so
        // repeated taps open only one confirmation.
        if (!mStartRunDialogVisible) {
            mStartRunDialogVisible = true;

            TalvotecDialog.openDialog(activity, R.string.f_run_to_start_run,
                    R.string.f_run_to_start_run_description,
                    R.string.f_run_not_yet,
                    -1,
                    R.string.f_yes,
                    -3,
                    new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int buttonId, String identifier) {

                            mStartRunDialogVisible = false;

                            if (buttonId == 2) {//positive
                                if (mChangeStatus != null) {
                                    mChangeStatus.setVisibility(View.INVISIBLE);
                                }

                                // The screen becomes OnRun locally before the server is told;
                                // startPubnubRun then reports OnRun once its start request gets an
                                // answer.
                                setOnRide();

                                startPubnubRun();
                            }
                        }
                    });
        }
    }

    /**
     * clear() removes every marker and polyline from the map; the fields are then removed and set
     * to null so later code creates new objects instead of reusing removed ones.
     */
    private void removePins() {
        if (mGoogleMap != null)
            mGoogleMap.clear();
        if (mColabPin != null) {
            mColabPin.remove();
            mColabPin = null;
        }
        if (mTaxiPin != null) {
            mTaxiPin.remove();
            mTaxiPin = null;
        }
        if (mRoutePolyline != null) {
            mRoutePolyline.remove();
            mRoutePolyline = null;
        }
    }

    private void removePolyline() {
        if (mRoutePolyline != null) {
            mRoutePolyline.remove();
            mRoutePolyline = null;
        }
    }

    /**
     * The availability flag is written even when there is no activity, because it comes before the
     * null check. The two buttons enter with their animations stretched to the fade-in duration so
     * all finish together.
     */
    public void showBusyLayout() {
        PreferenceUtils.driverAvailable(context, DRIVER_STATUS_PING, false);

        MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        mChangeBusyFree.setVisibility(View.GONE);
        mOpenCall.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.GONE);
        mBusyLayout.setVisibility(View.VISIBLE);

        Animation inFade = AnimationUtils.loadAnimation(activity, R.anim.transition_fade_in);
        Animation in = AnimationUtils.loadAnimation(activity, R.anim.transition_up_in);
        Animation inDown = AnimationUtils.loadAnimation(activity, R.anim.transition_down_in);
        in.setDuration(inFade.getDuration());
        inDown.setDuration(inFade.getDuration());

        mBtnStatus.startAnimation(in);
        mBtnSetFree.startAnimation(inDown);

        TalvotecLocationReceiver.getInstance().registerBroadcastReceiver(getContext(), locationBroadcastReceiver);
    }

    /**
     * Counts down to Global's scheduled-freedom end once a second on a background thread and shows
     * the text in mBusyTxtTime. The loop stops when the end time passes, when mAsync becomes null,
     * or when the fragment is no longer added; any of these leads to onPostExecute, which hides
     * the busy panel and calls free().
     */
    private void scheduleTask() {
        Timber.d("scheduleTask");
        mAsync = new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                while (mAsync != null && Global.getInstance().getScheduledFreedomEnd() > System.currentTimeMillis() && isAdded()) {
                    try {
                        String text = "";

                        // Example: 95 s left gives 1 minute with the l_minute string, then 95 % 60
                        // = 35 seconds after l_busy_and, all prefixed with l_busy_in. Exactly 60 s
                        // left gives only the minute part, because 0 seconds are left out.
                        long totalSeconds = (Global.getInstance().getScheduledFreedomEnd() - System.currentTimeMillis()) / 1000;
                        long minutes = totalSeconds / 60;

                        if (minutes > 0 && context != null && !isDetached()) {
                            if (minutes != 1) {
                                text = minutes + " " + context.getString(R.string.l_minutes);
                            } else {
                                text = minutes + " " + context.getString(R.string.l_minute);
                            }
                        }

                        // The remaining time is read again, so the seconds part can be one tick
                        // ahead of the minutes computed above.
                        long seconds = (Global.getInstance().getScheduledFreedomEnd() - System.currentTimeMillis()) / 1000;
                        totalSeconds = seconds % 60;

                        if (totalSeconds > 0) {
                            if (text.length() > 0) {
                                text += " " + context.getString(R.string.l_busy_and);
                            }

                            if (totalSeconds != 1) {
                                text += " " + totalSeconds + " " + context.getString(R.string.l_seconds);
                            } else {
                                text += " " + totalSeconds + " " + context.getString(R.string.l_second);
                            }
                        }

                        if (text.length() > 0) {
                            text = context.getString(R.string.l_busy_in) + " " + text;
                        }

                        publishProgress(text);

                        Thread.sleep(1000);
                    } catch (Exception e) {
                        // An interrupted sleep is ignored and the loop checks its conditions
                        // again. Any other exception is recorded and the loop also continues.
                        if (e instanceof InterruptedException) {
                            //Thread interrupted: nothing to do
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

                // Runs on the UI thread with the text published above; an empty string clears the
                // label once no time is left.
                mBusyTxtTime.setText(values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                hideBusyLayout();
                free(); // Change back to FREE

            }
        };

        // The label is cleared before the first tick, so an old countdown does not show while the
        // task starts.
        mBusyTxtTime.setText("");
        mAsync.execute();
    }

    /**
     * Takes longitude before latitude and writes them into the navigation URI as latitude,
     * longitude. When starting the app's URI throws, for example because no app handles it, the
     * Google Maps directions URL opens instead.
     */
    public void callWaze(double longitude, double latitude) {
        MainActivity activity = (MainActivity) context;
        if (activity == null) return;

        try {
            String url = "waze://?ll=" + latitude + ", " + longitude + "&navigate=yes";

            Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            startActivity(wazeIntent);
        } catch (Exception e) {
            String latlng = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(latlng));

            startActivity(intent);
        }
    }

    /**
     * Zero coordinates count as missing. In OnTheWay a valid pickup gets the user pin; in OnRun a
     * valid drop-off gets the end pin after all pins are cleared. In any other case no pin is
     * made. A route comes from the preference cache when it has points, otherwise from the
     * directions request.
     */
    private void configPinMap(Pickup pickup, Dropoff dropoff) {

        if (mGoogleMap == null)
            return;

        if (Status.getCurrent().equals(Status.OnRun)) {
            removePins();
        }

        // Nothing is done while a destination pin exists, so callers that need a new one call
        // removePins first.
        if (mColabPin == null) {
            double latitude = 0;
            double longitude = 0;
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_user);

            if (Status.getCurrent().equals(Status.OnTheWay) && pickup != null && pickup.getCoordinates() != null
                    && pickup.getCoordinates().getLatitude() != 0 && pickup.getCoordinates().getLongitude() != 0) {
                latitude = pickup.getCoordinates().getLatitude();
                longitude = pickup.getCoordinates().getLongitude();
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_user);
            } else if (Status.getCurrent().equals(Status.OnRun) && dropoff != null && dropoff.getCoordinate() != null
                    && dropoff.getCoordinate().getLatitude() != 0 && dropoff.getCoordinate().getLongitude() != 0) {
                latitude = dropoff.getCoordinate().getLatitude();
                longitude = dropoff.getCoordinate().getLongitude();
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.run_end_map);
            }

            if (latitude != 0.0 && longitude != 0.0) {
                LatLng latLng = new LatLng(latitude, longitude);

                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.draggable(false);
                markerOptions.flat(false);
                markerOptions.icon(bitmap);
                markerOptions.anchor(0.5f, 0.95f);
                markerOptions.position(latLng);

                mColabPin = mGoogleMap.addMarker(markerOptions);

                ArrayList<LatLng> points = PreferenceHelper.restoreRoutePoints(getAppApplication());
                if (points != null && points.size() > 0) {
                    drwRoute(points);
                } else if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                    getRoute(latLng);
                }

                // removePins may have removed the driver marker, so it is drawn again from the
                // last location.
                if (mTaxiLastLocation != null && mGoogleMap != null) {
                    changePinPosition(mTaxiLastLocation);
                }
            }
        }
    }

    /**
     * Does nothing without a driver location. The route is built from the first leg of the first
     * route only: for each step, its start point, its decoded polyline points and its end point.
     * Two steps with three decoded points each give 2 × (1 + 3 + 1) = 10 points. A failed request
     * is ignored.
     */
    private void getRoute(final LatLng destiny) {
        if (mTaxiLastLocation != null) {
            final LatLng driverLatLng = new LatLng(mTaxiLastLocation.getLatitude(), mTaxiLastLocation.getLongitude());

            GoogleAPIClient.getInstance().getDirections(driverLatLng, destiny, new RestCallback<DirectionResults>() {

                @Override
                public void successApi(DirectionResults directionResults, Response response) {

                    ArrayList<LatLng> pontos = new ArrayList<>();
                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();

                    bounds.include(driverLatLng);

                    //Decode point
                    if (directionResults.getRoutes().size() > 0) {
                        List<DirectionResults.Route> routes = directionResults.getRoutes();

                        DirectionResults.Route first = routes.get(0);

                        if (first.getLegs().size() > 0) {
                            List<DirectionResults.Steps> steps = first.getLegs().get(0).getSteps();
                            DirectionResults.Legs legs = first.getLegs().get(0);

                            for (int i = 0; i < steps.size(); i++) {
                                DirectionResults.Steps step = steps.get(i);

                                DirectionResults.Location startLocation = step.getStart_location();

                                LatLng stepStart = new LatLng(startLocation.getLat(), startLocation.getLng());

                                pontos.add(stepStart);

                                List<LatLng> stepPoints = BLLGoogleAPI.decodePoly(step.getPolyline().getPoints());

                                pontos.addAll(stepPoints);

                                DirectionResults.Location endLocation = step.getEnd_location();

                                LatLng stepEnd = new LatLng(endLocation.getLat(), endLocation.getLng());

                                bounds.include(stepEnd);

                                pontos.add(stepEnd);
                            }
                        }
                    }

                    if (pontos.size() > 0) {
                        // Saving the points is what lets the next configPinMap draw the route from
                        // the cache without a new request.
                        PreferenceHelper.storeRoutePoints(context, pontos);
                        drwRoute(pontos);
                    }
                }

                @Override
                public void failure(RestError restError) {

                }
            });

        }
    }

    /**
     * Draws the points in order as one blue polyline 10 px wide and keeps it in mRoutePolyline. An
     * empty list or a missing map draws nothing.
     */
    private void drwRoute(ArrayList<LatLng> point) {
        MainActivity activity = (MainActivity) context;
        if (activity == null) return;

        if (point.isEmpty() || mGoogleMap == null) {
            return;
        }
        PolylineOptions rectOptions = new PolylineOptions().width(10).color(ContextCompat.getColor(activity, R.color.blue));

        for (int i = 0; i < point.size(); i++) {
            rectOptions.add(point.get(i));
        }

        mRoutePolyline = mGoogleMap.addPolyline(rectOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 re-checks the state; every other code goes straight to the
        // superclass.
        if (requestCode == 1) {
            checkCallStatus();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only Busy is handled: the start timer stops, the toolbar gets the busy color, pins are
     * cleared and, if the busy panel is not yet shown, it appears and a countdown starts unless
     * one is already running.
     */
    public void checkCallStatus() {

        MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }
        switch (Status.getCurrent()) {
            case Busy:
                stopRunTimer();

                activity.mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.busy_color));
                removePins();

                if (mBusyLayout.getVisibility() != View.VISIBLE) {
                    mChangeBusyFree.setVisibility(View.GONE);
                    mOpenCall.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    mBusyLayout.setVisibility(View.VISIBLE);

                    if (mAsync == null) {
                        scheduleTask();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * The availability flag returns to true right away. The busy panel is hidden only after the
     * fade-out duration, through a Handler on the calling thread, so the exit animations finish
     * first.
     */
    public void hideBusyLayout() {

        MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        PreferenceUtils.driverAvailable(context, DRIVER_STATUS_PING, true);

        Animation outFade = AnimationUtils.loadAnimation(activity, R.anim.transition_fade_out);
        Animation out = AnimationUtils.loadAnimation(activity, R.anim.transition_down_out);
        Animation outDown = AnimationUtils.loadAnimation(activity, R.anim.transition_up_out);
        out.setDuration(outFade.getDuration());
        outDown.setDuration(outFade.getDuration());

        try {
            mBtnStatus.startAnimation(out);
            mBtnSetFree.startAnimation(outDown);
            AnimationHelper.animateView(mChangeBusyFree, (int) outFade.getDuration());
            AnimationHelper.animateView(mOpenCall, (int) outFade.getDuration());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBusyLayout.setVisibility(View.GONE);
                }
            }, (int) outFade.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chamada quando o usuário quer finalizar a corrida
     */
    public void finishRun() {
        // The Talvotec taximeter is used only when the whole chain of payment links down to the href
        // exists. Otherwise the payment screen opens with a zero value.
        MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

        if (auctionWinner == null) {
            TalvotecDialog.openDialog(activity,
                    activity.getString(R.string.f_error),
                    activity.getString(R.string.f_unknown),
                    activity.getString(R.string.f_ok),
                    0);
            return;
        }

        // The static flag is reset on every call, so a previous ride's payment link is never
        // reused.
        taximetroTalvotec = false;

        if (auctionWinner.getLinkAuctionWinner() != null
                && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment() != null
                && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getGetValue() != null
                && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getGetValue().getHref() != null)
            taximetroTalvotec = true;

        LoadingUtils.getsInstance(activity, activity).startLoading();
        getTaximeterValues(taximetroTalvotec);
    }

    /**
     * Without the Talvotec taximeter, a Value of 0 is sent to payment at once. With it, the value
     * comes from the get-value href; a successful response opens payment with its value, and
     * loading ends on any response. A failure shows a dialog and records the error. If the link
     * disappears in between, payment opens with null.
     */
    public void getTaximeterValues(final Boolean taximetroTalvotec) {

        final MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        if (taximetroTalvotec) {
            final String errorMessage = activity.getString(R.string.f_error);

            LoadingUtils.getsInstance(activity, activity).startLoading();

            AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

            if (auctionWinner == null) {
                TalvotecDialog.openDialog(activity, errorMessage, activity.getString(R.string.f_unknown), activity.getString(R.string.f_ok), 0);
                return;
            } else if (auctionWinner.getLinkAuctionWinner() != null
                    && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment() != null
                    && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getGetValue() != null) {
                String url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getGetValue().getHref();
                RunPubNubAPIClient.getInstance().getValuePubNub(url, new Callback<TaximeterValue>() {
                    @Override
                    public void onResponse(Call<TaximeterValue> call, retrofit2.Response<TaximeterValue> response) {
                        if (response.isSuccessful()) {
                            Timber.i("TrackingUtils-onResponse");
                            TaximeterValue value = response.body();

                            goToPayment(value.getValue());
                        }

                        LoadingUtils.getsInstance(activity, activity).endLoading();
                    }

                    @Override
                    public void onFailure(Call<TaximeterValue> call, Throwable t) {
                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        TalvotecDialog.openDialog(activity, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
                        FirebaseCrashlytics.getInstance().recordException(t);
                        Timber.e(t);
                    }
                });
            } else {
                goToPayment(null);
            }
        } else {
            LoadingUtils.getsInstance(activity, activity).endLoading();
            Value value = new Value();
            value.setValue((float) 0);
            value.setDisplayValue((float) 0);
            goToPayment(value);
        }
    }

    /**
     * Loading ends before the payment screen opens. The value may be null, which is then stored as
     * a null extra.
     */
    private void goToPayment(Value value) {
        final MainActivity activity = (MainActivity) context;
        if (activity == null) return;

        LoadingUtils.getsInstance(activity, activity).endLoading();
        try {
            Intent payment = new Intent(activity, PaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PaymentActivity.BUNDLE_TAXIMETER_VALUES, value);

            payment.putExtras(bundle);

            activity.startActivityForResult(payment, PAY_RESULT);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Availability true, call id 0 and loading ended come first. The server is then told Free and,
     * without waiting for its answer, Status and Global are set to free, the ride panels hidden
     * and the free panels shown, pins redrawn with the day or night style, and the cancel-dialog
     * flag cleared.
     */
    public void free() {
        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        PreferenceUtils.driverAvailable(context, DRIVER_STATUS_PING, true);
        PreferenceUtils.saveCallId(context, DRIVER_CALLID, 0L);
        LoadingUtils.getsInstance(activity, activity).endLoading();

        changeStatusForFree();
        // A map replaced before its view was made (the notifications of a push, opened at start)
        // has no panels to reset; the answer to changeStatusForFree sets the state free.
        if (layout == null)
            return;

        mPhoneLayout.setVisibility(View.GONE);
        mMessagePhoneLayout.setVisibility(View.GONE);
        mCallRoute.setVisibility(View.GONE);
        mChangeStatus.setVisibility(View.GONE);
        mSlideToFinish.setVisibility(View.GONE);
        mLayoutStatusInCall.setVisibility(View.GONE);
        mDestination.setVisibility(View.GONE);

        activity.setActionBarTitle("");

        if (isAdded()) {
            mChangeBusyFree.setText(activity.getResources().getString(R.string.f_free_set_busy));
        }

        mLayoutStatusFree.setVisibility(View.VISIBLE);
        mOpenCall.setVisibility(View.VISIBLE);
        bannerLayout.setVisibility(View.VISIBLE);
        mChangeBusyFree.setVisibility(View.VISIBLE);

        removePins();

        if (mTaxiLastLocation != null && mGoogleMap != null) {
            changePinPosition(mTaxiLastLocation);
            setStyleMap(mTaxiLastLocation);
        }

        Status.setCurrent(Status.Free);
        Global.getInstance().setFree();

        PreferenceHelper.cancelShowed(activity, false);
    }

    /**
     * On success the run is cleared and the state is set Free again. A failure is ignored, leaving
     * the free state that free() already set locally.
     */
    public void changeStatusForFree() {
        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        // Set driver status to Free
        DriverAPIClient.getInstance().setStatus(
                Status.Free,
                new RestCallback<Void>() {

                    @Override
                    public void successApi(Void aVoid, Response response) {
                        Global.getInstance().setRun(null);
                        Status.setCurrent(Status.Free);

                        Global.getInstance().setFree();
                    }

                    @Override
                    public void failure(RestError restError) {

                    }
                });
    }

    public void checkReceivedMessage() {

        MainActivity activity = (MainActivity) context;
        Global global = Global.getInstance();

        // The message opens only when none of the activity's dialogs are open and the screen is
        // visible, so it never stacks on another dialog. The answer button (2) leads to
        // sendMessage.
        if (activity != null && global != null && global.getDirectMessage() != null && global.getDirectMessage().getMessage() != null) {
            if (activity.getDialogs().size() == 0 && ON_SCREEN) {
                TalvotecDialog.openDialog(activity,
                        R.drawable.message_blue,
                        true,
                        activity.getString(R.string.f_run_user_message),
                        global.getDirectMessage().getMessage(),
                        null,
                        activity.getString(R.string.f_ok),
                        0,
                        activity.getString(R.string.f_run_answer),
                        -3,
                        new TalvotecDialog.DialogResult() {
                            @Override
                            public void result(int buttonId, String identifier) {
                                if (buttonId == 2) {
                                    TalvotecMap.this.sendMessage();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Pending terms send the driver to the terms screen; otherwise the promotion is accepted
     * directly.
     */
    public void getTerms() {
        MainActivity activity = (MainActivity) context;

        if (activity != null) {
            if (Global.getInstance().getMetaDataPreferences().isPendingTerms()) {
                Intent intent = new Intent(activity, TermsActivity.class);
                activity.gotToTermsPromotion(intent);
            } else {
                acceptPromotion();
            }
        }
    }

    /**
     * Direciona o usuário para a próxima tela
     *
     * @param user Usuário
     */
    private void forwardUserToNextScreen(User user) {
        MainActivity activity = (MainActivity) context;

        if (activity != null) {
            if (user.isAcceptedContract() && user.isAcceptedTerms()) {
                acceptPromotion();
            } else {
                Intent intent = new Intent(activity, TermsActivity.class);
                activity.gotToTermsPromotion(intent);
            }
        }
    }

    /**
     * Sends the category update that accepts the promotion. The callers check the contract and
     * terms first.
     */
    private void acceptPromotion() {

        MainActivity activity = (MainActivity) context;

        if (activity != null) {
            User user = Global.getInstance().getCurrentUser();

            if (user != null) {

                // A new list holding one item is built on each call, so every request sends
                // exactly one acceptance of category id 42.
                ArrayList<AtualizaCategoriaSecundariaRequest> requestItem = new ArrayList<>();
                AtualizaCategoriaSecundariaRequest item = new AtualizaCategoriaSecundariaRequest();

                requestItem.clear();

                item.setAccept(true);
                item.setCatgoryId(42L);

                requestItem.add(item);

                DriverAPIClient.getInstance().atualizaCategoriaSecundaria(requestItem, mActivePromotionCallBack);
            }
        }
    }

    /**
     * Chamado quando o usuário deseja enviar mensagem ao passageiro
     */
    public void sendMessage() {

        MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }

        if (!NetworkUtils.isOnline(activity)) {
            LoadingUtils.getsInstance(activity, activity).endLoading();

            TalvotecDialog.openDialog(activity,
                    activity.getString(R.string.f_ops),
                    activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente),
                    activity.getString(R.string.f_ok),
                    0);
            return;
        }

        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

        if (auctionWinner != null) {
            if (auctionWinner.getChatUri() != null && !auctionWinner.getChatUri().isEmpty()) {
                activity.showChat(auctionWinner.getChatUri());
            } else {
                if (mMessageReason == null) {
                    mMessageReason = new MessageDialogFragment();
                }

                try {
                    if (!mMessageReason.isVisible() && !mMessageReason.isAdded()) {
                        mMessageReason.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mMessageReason.dismiss();
                                sendMessageToServer(mMessageReason.getSelectedName());
                            }
                        });
                        mMessageReason.show(activity.getSupportFragmentManager(), TAG);
                    }
                } catch (NullPointerException e) {
                    Timber.e(e);
                    TalvotecDialog.openDialog(activity,
                            activity.getString(R.string.f_ops),
                            activity.getString(R.string.f_run_cannot_send_message),
                            activity.getString(R.string.f_ok),
                            0);
                } catch (Exception e) {
                    Timber.e(e);
                    TalvotecDialog.openDialog(activity,
                            activity.getString(R.string.f_ops),
                            activity.getString(R.string.f_run_cannot_send_message),
                            activity.getString(R.string.f_ok),
                            0);
                }
            }
        }
    }

    //Callback
    public void sendMessageToServer(String reason) {

        // Publishes the chosen reason through Global under the DirectMessage name and ends any
        // loading.
        MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }

        Global.getInstance().publishMessage("DirectMessage", reason);

        LoadingUtils.getsInstance(activity, activity).endLoading();
    }

    /**
     * Change the driver status to Free
     */
    public void setFreeStatus() {
        final MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }

        if (!NetworkUtils.isOnline(activity)) {

            LoadingUtils.getsInstance(activity, activity).endLoading();

            TalvotecDialog.openDialog(activity,
                    activity.getString(R.string.f_ops),
                    activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente),
                    activity.getString(R.string.f_ok),
                    0);

            return;
        }

        LoadingUtils.getsInstance(activity, activity).startLoading();

        // Set driver status to Free
        DriverAPIClient.getInstance().setStatus(
                Status.Free,
                new RestCallback<Void>() {

                    @Override
                    public void failure(RestError restError) {

                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        RestUtils.handleError(activity, restError);
                        FirebaseCrashlytics.getInstance().log(restError.getMessage());

                        TalvotecDialog.openDialog(activity, activity.getString(R.string.f_error), activity.getString(R.string.f_unknown), activity.getString(R.string.f_ok), 0);
                    }

                    @Override
                    public void successApi(Void status, Response response) {
                        if (activity.mToolbar != null) {
                            activity.mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        }

                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        Status.setCurrent(Status.Free);
                        Global.getInstance().cancelScheduledFreedom();
                        hideBusyLayout();
                        free();
                    }
                });
    }

    /**
     * Open the call menu
     *
     * @param fab the view that was clicked
     */
    public void openCall(final View fab) {
        final MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }

        if (!NetworkUtils.isOnline(activity)) {

            LoadingUtils.getsInstance(activity, activity).endLoading();

            TalvotecDialog.openDialog(activity,
                    activity.getString(R.string.f_ops),
                    activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente),
                    activity.getString(R.string.f_ok),
                    0);
            return;
        }

        Status.setCurrent(Status.Busy);
        TalvotecLocationReceiver.getInstance().registerBroadcastReceiver(getContext(), locationBroadcastReceiver);

        LoadingUtils.getsInstance(activity, activity).startLoading();

        // Set driver status to Busy
        DriverAPIClient.getInstance().setStatus(
                Status.Busy,
                new RestCallback<Void>() {

                    @Override
                    public void failure(RestError restError) {

                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        RestUtils.handleError(activity, restError);

                        TalvotecDialog.openDialog(activity,
                                activity.getString(R.string.f_error),
                                activity.getString(R.string.f_unknown),
                                activity.getString(R.string.f_ok),
                                0);

                        FirebaseCrashlytics.getInstance().log(restError.getMessage());

                        Status.setCurrent(Status.Free);
                    }

                    @Override
                    public void successApi(Void status, Response response) {
                        PreferenceUtils.driverAvailable(context, DRIVER_STATUS_PING, false);
                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        EventLogger.logEvent(activity, "Abrir_Corrida", null);

                        Intent intent = new Intent(activity, OpenCallActivity.class);
                        activity.goToWithCircularReveal(intent, fab);
                    }
                });
    }

    /**
     * OnTheWay navigates to the pickup and OnRun to the drop-off, both through callWaze, which
     * takes longitude first. Any exception, such as missing coordinates, is recorded instead of
     * thrown.
     */
    public void goToRouteApp() {

        try {

            MainActivity activity = (MainActivity) context;
            if (activity == null)
                return;

            AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

            if (auctionWinner == null) {
                TalvotecDialog.openDialog(activity,
                        activity.getString(R.string.f_error),
                        activity.getString(R.string.f_unknown),
                        activity.getString(R.string.f_ok),
                        0);
            } else {

                switch (Status.getCurrent()) {
                    case OnTheWay:
                        mStartRunDialogVisible = false;

                        if (auctionWinner.getPickup() != null) {
                            Pickup pickup = auctionWinner.getPickup();
                            EventLogger.logEvent(activity, "Rota_Passageiro", null);

                            callWaze(pickup.getCoordinates().getLongitude(), pickup.getCoordinates().getLatitude());
                        }
                        break;
                    case OnRun:

                        if (auctionWinner.getDropoff() != null) {
                            EventLogger.logEvent(activity, "Rota_Corrida", null);
                            Dropoff dropoff = auctionWinner.getDropoff();
                            callWaze(dropoff.getCoordinate().getLongitude(), dropoff.getCoordinate().getLatitude());

                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * OnTheWay tries to start the ride, and an error there shows a dialog. OnRun asks for
     * confirmation; yes while online runs finishRun and then tells the service to stop tracking,
     * and yes while offline only shows a dialog.
     */
    public void changeCallStatusBtn() {

        final MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        switch (Status.getCurrent()) {
            case OnTheWay:
                mStartRunDialogVisible = false;

                try {
                    startRun();
                } catch (Exception ex) {
                    TalvotecDialog.openDialog(activity,
                            context.getString(R.string.f_error),
                            context.getString(R.string.f_unknown),
                            context.getString(R.string.f_ok),
                            0);
                }
                break;
            case OnRun:

                TalvotecDialog.openDialog(activity,
                        R.string.f_run_to_finish,
                        R.string.f_run_to_finish_description,
                        R.string.f_run_not_yet,
                        -1,
                        R.string.f_yes,
                        -3,

                        new TalvotecDialog.DialogResult() {

                            @Override
                            public void result(int buttonId, String identifier) {
                                if (buttonId == 2) {//positive

                                    if (NetworkUtils.isOnline(activity)) {

                                        finishRun();

                                        activity.mServiceUtil.send(TalvotecService.MSG_FINISH_TRACKING, null);
                                    } else {

                                        LoadingUtils.getsInstance(activity, activity).endLoading();

                                        TalvotecDialog.openDialog(activity,
                                                activity.getString(R.string.f_ops),
                                                activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente),
                                                activity.getString(R.string.f_ok),
                                                0);
                                    }
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    //Status
    public void changeDriverStatus() {
        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        if (!NetworkUtils.isOnline(activity)) {
            LoadingUtils.getsInstance(activity, activity).endLoading();

            TalvotecDialog.openDialog(activity,
                    activity.getString(R.string.f_ops),
                    activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente),
                    activity.getString(R.string.f_ok),
                    0);

            return;
        }

        dialogSession();

        RunAPIClient.getInstance().driverSession(new RestCallback<DriverSessionState>() {

            @Override
            public void successApi(DriverSessionState driverSessionState, retrofit.client.Response response) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.getStatus() == Network.CALLBACK_STATUS_CREATED) {

                    if (driverSessionState != null) {
                        if (driverSessionState.getStatus() == ENROUTE) {
                            cancelRide(activity);
                        }
                    } else {
                        Toast.makeText(TalvotecMap.this.context, R.string.f_server_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setBusy(activity);
                }
            }

            @Override
            public void failure(RestError restError) {
                if (!activity.isFinishing()) {
                    Toast.makeText(TalvotecMap.this.context, R.string.f_server_error, Toast.LENGTH_SHORT).show();

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }, "ChangeDriverStatus");
    }

    /**
     * Shown only when the reason dialog is neither visible nor added. An empty reason id closes it
     * and asks for a reason. Otherwise a warning confirmation follows: yes cancels the ride with
     * that id, and no clears the selection.
     */
    private void cancelRide(MainActivity activity) {

        EventLogger.logEvent(activity, "Cancelar", null);

        if (mCancelReason == null) {
            mCancelReason = new CancelDialogFragment();
        }

        if (!mCancelReason.isVisible() && !mCancelReason.isAdded()) {
            mCancelReason.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String reason = mCancelReason.getSelectedId();
                    if (reason.isEmpty()) {
                        mCancelReason.dismiss();

                        TalvotecDialog.openDialog(activity,
                                activity.getString(R.string.motivo_cancelamento),
                                activity.getString(R.string.informe_motivo_cancelamento),
                                activity.getString(R.string.f_ok),
                                TalvotecDialog.TIME_05_SECONDS_BLUE);
                    } else {
                        mCancelReason.dismiss();

                        TalvotecDialog.openDialog(activity,
                                R.string.f_run_to_cancel_run,
                                R.string.f_run_to_cancel_run_block_you,
                                R.string.f_no,
                                -1,
                                R.string.f_yes,
                                0,

                                new TalvotecDialog.DialogResult() {

                                    @Override
                                    public void result(int buttonId, String identifier) {

                                        if (buttonId == 2) {
                                            cancelRun(reason);
                                        } else {

                                            mCancelReason.deselectCancel();
                                        }
                                    }
                                });
                    }
                }
            });
            mCancelReason.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Status is Busy from the moment this dialog opens. Button 1 means busy for 30 minutes (30 ×
     * 60 × 1000 = 1,800,000 ms) with a countdown. Button 2 means busy with no end and the
     * countdown hidden. Button 3 asks to log out. Button 4 keeps the driver free.
     */
    private void setBusy(MainActivity activity) {
        Status.setCurrent(Status.Busy);

        TalvotecDialog.openDialog(activity,
                R.string.f_free_set_busy_,
                R.string.f_free_change_your_status_to,
                R.string.f_free_set_busy_third_minutes,
                -2,
                R.string.f_free_set_busy_indeterminate,
                -2,
                R.string.f_free_set_logout,
                -1,
                R.string.f_free_set_continue_free,
                TalvotecDialog.TIME_10_SECONDS_GREEN,
                new TalvotecDialog.DialogResult() {
                    @Override
                    public void result(int buttonId, String identifier) {

                        // No default branch exists, so any other button id leaves Status Busy as
                        // set above.
                        if (activity != null && activity.getApplicationContext() != null) {
                            switch (buttonId) {
                                case 1:
                                    EventLogger.logEvent(activity, "Ficar_Ocupado", new HashMap<String, String>() {{
                                        put("Acao", "30_Minutos");
                                    }});
                                    mBusyTxtTime.setVisibility(View.VISIBLE);
                                    // Sets the end time that the countdown in scheduleTask reads;
                                    // showChangeStatus with true then starts that countdown.
                                    Global.getInstance().scheduleFreedom(TalvotecService.FREEDOM_DELAY);

                                    TalvotecMap.this.showChangeStatus(activity, true);
                                    break;

                                case 2:
                                    EventLogger.logEvent(activity, "Ficar_Ocupado", new HashMap<String, String>() {{
                                        put("Acao", "Indeterminado");
                                    }});
                                    mBusyTxtTime.setVisibility(View.GONE);

                                    TalvotecMap.this.showChangeStatus(activity, false);
                                    break;

                                case 3:
                                    EventLogger.logEvent(activity, "Ficar_Ocupado", new HashMap<String, String>() {{
                                        put("Acao", "Desconectar");
                                    }});

                                    TalvotecDialog.openDialog(activity,
                                            R.string.f_free_set_logout_, 0, R.string.f_no, TalvotecDialog.TIME_10_SECONDS_BLUE, R.string.f_yes, 0,

                                            new TalvotecDialog.DialogResult() {
                                                @Override
                                                public void result(int buttonId, String identifier) {

                                                    // Logout happens only for a current user with a
                                                    // non-zero driver id and a run whose request id is
                                                    // 0. A run with a request id shows an on-ride dialog
                                                    // instead. Answering no returns Status to Free.
                                                    if (buttonId == 2) {
                                                        if (Global.getInstance().getCurrentUser() != null && Global.getInstance().getCurrentUser().getIdDriver() != 0) {
                                                            if (Global.getInstance().getRun().getIdRequest() == 0) {
                                                                activity.logout();
                                                            } else {
                                                                TalvotecDialog.openDialog(activity,
                                                                        activity.getString(R.string.f_status_on_run),
                                                                        activity.getString(R.string.logout_em_corrida),
                                                                        activity.getString(R.string.f_ok),
                                                                        TalvotecDialog.TIME_05_SECONDS_BLUE);
                                                            }
                                                        }
                                                    } else {
                                                        Status.setCurrent(Status.Free);
                                                    }
                                                }
                                            });

                                    break;

                                case 4:

                                    EventLogger.logEvent(activity, "Ficar_Ocupado", new HashMap<String, String>() {{
                                        put("Acao", "Livre");
                                    }});
                                    Status.setCurrent(Status.Free);
                            }
                        }
                    }
                });
    }

    /**
     * Tells the server Busy. On success the toolbar gets the busy color, the busy panel shows, the
     * countdown starts only when showBusy is true, and the service is told to start the freedom
     * time. A failure only reports the error, so Status keeps the Busy value setBusy set.
     */
    public void showChangeStatus(MainActivity activity, boolean showBusy) {
        // Set driver status to Busy
        LoadingUtils.getsInstance(activity, activity).startLoading();
        DriverAPIClient.getInstance().setStatus(
                Status.Busy,
                new RestCallback<Void>() {

                    @Override
                    public void failure(RestError restError) {

                        if (activity == null) {
                            return;
                        }

                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        RestUtils.handleError(activity, restError);
                        FirebaseCrashlytics.getInstance().log(restError.getMessage());
                    }

                    @Override
                    public void successApi(Void status, Response response) {
                        if (activity == null) {
                            return;
                        }

                        if (activity.mToolbar != null) {
                            activity.mToolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.busy_color));
                        }

                        LoadingUtils.getsInstance(activity, activity).endLoading();
                        Status.setCurrent(Status.Busy);
                        showBusyLayout();

                        if (showBusy) {
                            scheduleTask();
                        }

                        activity.mServiceUtil.send(TalvotecService.MSG_START_FREEDOM_TIME, null);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        // Every other method casts this stored context to MainActivity instead of calling
        // getActivity().
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Turns camera following back on, redraws the pin and jumps to the last driver location at the
     * current mZoom; with no location or no map only the flag changes.
     */
    public void moveToMyLocation() {

        EventLogger.logEvent(context, "Minha_Localizacao", null);

        mCameraChangePosition = true;
        try {
            if (mTaxiLastLocation != null && mGoogleMap != null) {
                changePinPosition(mTaxiLastLocation);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mTaxiLastLocation.getLatitude(), mTaxiLastLocation.getLongitude()), mZoom));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void callColab() {
        MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        //Opens the dialer with the passenger's number
        try {
            // mPhone keeps the number that setAuctionWinner stored there, even though the text
            // itself is hidden. ACTION_DIAL only opens the dialer, so no call permission is
            // needed.
            String telefone = "tel:" + mPhone.getText();

            Intent chamada = new Intent(Intent.ACTION_DIAL);
            chamada.setData(Uri.parse(telefone));
            startActivity(chamada);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Plays the cancel sound and clears the auction winner. A cancel the driver made calls free()
     * and clears that flag. Otherwise, when the activity is visible and no cancel dialog has been
     * shown yet, the flag is set and the dialog's answer calls free(). In every other case free()
     * runs at once.
     */
    public void setRideCancelled() {
        final MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        Timber.i("CallBack - rideCancelled / activity != null");
        //Notifica por som
        SoundUtils.getsInstance().playCancelCallSound(activity);

        Global.getInstance().setAuctionWinner(null);

        if (PreferenceHelper.isDriverCancelRun(context)) {
            free();
            PreferenceHelper.driverCancelRun(activity, false);
        } else if (activity.isActivityVisible() && !PreferenceHelper.isCanceledDialogShowed(activity)) {
            PreferenceHelper.cancelShowed(activity, true);

            TalvotecDialog.openDialog(activity,
                    R.string.f_run_canceld,
                    R.string.f_run_user_has_canceld,
                    R.string.f_ok,
                    TalvotecDialog.TIME_30_SECONDS_GREEN,
                    new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int buttonId, String identifier) {
                            free();
                        }
                    });
        } else {
            free();
        }
    }

    public void setAuctionWinner() {
        Timber.i("setAuctionWinner - auctionWinner");

        final MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        LoadingUtils.getsInstance(activity, activity).endLoading();
        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

        // Already on a run means only the start request is sent again; the panels are not rebuilt
        // here.
        if (Status.getCurrent() == Status.OnRun) {
            Timber.i("setAuctionWinner - Already on run");
            startPubnubRun();
        } else {
            PreferenceUtils.driverAvailable(context, DRIVER_STATUS_PING, false);
            // Sets Status to OnTheWay through setNewCurrent.
            Status.setNewCurrent(Status.OnTheWay);
            if (auctionWinner == null) {

                TalvotecDialog.openDialog(activity,
                        activity.getString(R.string.f_error),
                        activity.getString(R.string.f_unknown),
                        activity.getString(R.string.f_ok),
                        0);
            } else {

                mMapStatus.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                activity.getToolbar().
                        setBackgroundColor(ContextCompat.getColor(activity,
                                R.color.colorPrimaryNewCall));
                if (auctionWinner.getPassenger() != null) {
                    activity.setActionBarTitle(auctionWinner.getPassenger().getName());
                }

                if (auctionWinner.getResumedCall() != null) {
                    PreferenceUtils.saveCallId(context, DRIVER_CALLID, auctionWinner.getResumedCall().getCallId());
                }

                if (auctionWinner.getPickup() != null) {
                    configPinMap(auctionWinner.getPickup(), null);
                }

                // The destination row is only hidden here; setOnRide is what shows it when a
                // drop-off address exists.
                if (auctionWinner.getDropoff() == null
                        || TextUtils.isEmpty(auctionWinner.getDropoff().getInput())) {
                    mDestination.setVisibility(View.GONE);
                }

                mMessagePhoneLayout.setVisibility(View.VISIBLE);

                // Only an explicit false hides the message button; a missing flag leaves it
                // visible.
                if (auctionWinner.getHasDirectMessage() != null && !auctionWinner.getHasDirectMessage()) {
                    mSend_message.setVisibility(View.GONE);
                } else {
                    mSend_message.setVisibility(View.VISIBLE);
                }

                if (auctionWinner.getPassenger() != null && !TextUtils.isEmpty(auctionWinner.getPassenger().getPhone())) {
                    String phone = auctionWinner.getPassenger().getPhone();
                    mPhone.setText(phone);
                    mPhoneLayout.setVisibility(View.VISIBLE);

                    // The number is kept in mPhone for callColab, but only the phone icon is
                    // shown.
                    mPhone.setVisibility(View.GONE);
                    mImgPhone.setVisibility(View.VISIBLE);
                }

                if (auctionWinner.getPickup() != null) {
                    mInCallAddress.setText(auctionWinner.getPickup().getInput());
                    if (auctionWinner.getPickup().getLandmark() != null && !TextUtils.isEmpty(auctionWinner.getPickup().getLandmark())) {
                        String ref = activity.getString(R.string.reference) + " " + auctionWinner.getPickup().getLandmark();
                        mInCallReference.setText(ref);
                        mInCallReference.setVisibility(View.VISIBLE);
                    } else {
                        mInCallReference.setVisibility(View.GONE);
                    }
                }

                mLayoutStatusFree.setVisibility(View.GONE);
                mLayoutStatusInCall.setVisibility(View.VISIBLE);
                mChangeBusyFree.setVisibility(View.VISIBLE);

                // Moves the message and phone row from the center to the left edge for the in-call
                // layout.
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mMessagePhoneLayout.getLayoutParams());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                mMessagePhoneLayout.setLayoutParams(params);
                mChangeStatus.setVisibility(View.VISIBLE);
                mChangeStatus.setText(activity.getString(R.string.f_run_to_start_run));
                setSlideToFinishButtonVisibility(View.GONE);
                mChangeBusyFree.setText(activity.getString(R.string.f_to_cancel));
                mOpenCall.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
                mCallRoute.setVisibility(View.VISIBLE);
                mCurrentCallOptions.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets Status to OnRun before checking the auction winner, so the status changes even when the
     * error dialog opens. With a winner, the colors follow day or night, the ride panels and the
     * destination row are set, the slide control replaces the status button, and the service
     * starts tracking.
     */
    public void setOnRide() {
        Timber.i("setOnRide - onRide");

        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        LoadingUtils.getsInstance(activity, activity).endLoading();
        PreferenceUtils.driverAvailable(context, DRIVER_STATUS_PING, false);
        Status.setCurrent(Status.OnRun);
        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

        if (auctionWinner == null) {

            TalvotecDialog.openDialog(activity,
                    activity.getString(R.string.f_error),
                    activity.getString(R.string.f_unknown),
                    activity.getString(R.string.f_ok),
                    0);
        } else {

            if (showDarkMode(mTaxiLastLocation)) {
                mMapStatus.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
                activity.getToolbar().setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.colorPrimaryDarkLogin));
                mLayoutStatusInCall.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.colorPrimaryDarkLogin));
                mInCallAddress.setTextColor(ContextCompat.getColor(activity, R.color.white));
                mInCallReference.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                mMapStatus.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                activity.getToolbar().setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.colorPrimaryNewCall));
                mLayoutStatusInCall.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.white));
                mInCallAddress.setTextColor(ContextCompat.getColor(activity, R.color.address_color_dark));
                mInCallReference.setTextColor(ContextCompat.getColor(activity, R.color.address_color_dark));
            }

            if (auctionWinner.getPassenger() != null && auctionWinner.getPassenger().getName() != null) {
                activity.setActionBarTitle(auctionWinner.getPassenger().getName());
            }

            if (auctionWinner.getResumedCall() != null) {
                PreferenceUtils.saveCallId(context, DRIVER_CALLID, auctionWinner.getResumedCall().getCallId());
            }

            mMessagePhoneLayout.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.GONE);
            mChangeBusyFree.setVisibility(View.GONE);
            mOpenCall.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);

            // The cached route is deleted before the drop-off pin is drawn, so configPinMap
            // requests a route to the drop-off instead of drawing the saved pickup route.
            if (auctionWinner.getDropoff() != null) {
                (new Preferences_(activity)).routePoints().remove();
                configPinMap(null, auctionWinner.getDropoff());
            } else {
                removePolyline();
            }

            if (auctionWinner.getPickup() != null) {
                mInCallAddress.setText(auctionWinner.getPickup().getInput());
                if (auctionWinner.getPickup().getLandmark() != null && !TextUtils.isEmpty(auctionWinner.getPickup().getLandmark())) {
                    String ref = activity.getString(R.string.reference) + " " + auctionWinner.getPickup().getLandmark();
                    mInCallReference.setText(ref);
                    mInCallReference.setVisibility(View.VISIBLE);
                } else {
                    mInCallReference.setVisibility(View.GONE);
                }
            }

            mCallRoute.setVisibility(View.VISIBLE);
            mLayoutStatusInCall.setVisibility(View.VISIBLE);

            if (auctionWinner.getDropoff() != null
                    && !TextUtils.isEmpty(auctionWinner.getDropoff().getInput())) {
                mDestinationAddress.setText(auctionWinner.getDropoff().getInput());
                mDestination.setVisibility(View.VISIBLE);
                mDestination.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalvotecMap.this.goToRouteApp();
                    }
                });
            } else {
                mDestination.setVisibility(View.GONE);
            }

            if (mSlideToFinish != null) {
                setSlideToFinishButtonVisibility(View.VISIBLE);
            }

            activity.mServiceUtil.send(TalvotecService.MSG_START_TRACKING, null);

            if (auctionWinner.getPickup() != null) {
                // Called again with both points; in OnRun this clears the pins and draws the
                // drop-off pin and its route once more.
                configPinMap(auctionWinner.getPickup(), auctionWinner.getDropoff());
            }
        }
    }

    /**
     * Stores the session's auction winner in Global as JSON, then chooses the screen. With neither
     * an onRide nor a rideCompleted entry it goes to OnTheWay. An onRide with status ride.started
     * goes to setOnRide, and a rideCompleted with status ride.completed goes to free(). These
     * checks are independent, so one call can run more than one of them.
     */
    public void setDriverSessionState() {
        Timber.i("setDriverSessionState - driverSessionState");

        final MainActivity activity = (MainActivity) context;
        Global global = Global.getInstance();
        if (activity == null || global == null)
            return;

        DriverSessionState driverSessionState = global.getDriverSessionState();
        global.setAuctionWinner(new Gson().toJson(driverSessionState.getAuctionWinner()));

        if ((driverSessionState.getOnRide() == null && driverSessionState.getRideCompleted() == null)) {
            setAuctionWinner();
        }

        if (driverSessionState.getOnRide() != null
                && "ride.started".equals(driverSessionState.getOnRide().getStatus())) {
            setOnRide();
        }

        if (driverSessionState.getRideCompleted() != null
                && "ride.completed".equals(driverSessionState.getRideCompleted().getStatus())) {
            free();
        }
    }

    public void setDestinationChange() {
        Timber.i("setDestinationChange - destinationChange");

        final MainActivity activity = (MainActivity) context;
        if (activity == null)
            return;

        // Acts only in OnRun: it shows the new address, clears pins and the cached route, and
        // draws the new drop-off and its route. Any exception ends in the same error dialog.
        if (Status.getCurrent() == Status.OnRun) {
            try {

                AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

                if (auctionWinner != null && auctionWinner.getDropoff() != null) {
                    Dropoff dropoff = Global.getInstance().getAuctionWinner().getDropoff();
                    mDestinationAddress.setText(dropoff.getInput());
                    mDestination.setVisibility(View.VISIBLE);
                    removePins();
                    (new Preferences_(activity)).routePoints().remove();
                    configPinMap(null, dropoff);
                }
            } catch (NullPointerException ex) {
                TalvotecDialog.openDialog(activity,
                        this.context.getString(R.string.f_error),
                        this.context.getString(R.string.f_unknown),
                        this.context.getString(R.string.f_ok),
                        0);
            } catch (Exception ex) {
                TalvotecDialog.openDialog(activity,
                        this.context.getString(R.string.f_error),
                        this.context.getString(R.string.f_unknown),
                        this.context.getString(R.string.f_ok),
                        0);
            }
        }
    }

    /**
     * Completing a ride only resets the screen through free().
     */
    public void setRideComplete() {
        Timber.i("setRideComplete - rideComplete");
        MainActivity activity = (MainActivity) context;

        if (activity == null) {
            return;
        }

        free();
    }

    /**
     * A payment notice also only resets the screen through free().
     */
    public void setPayment() {
        Timber.i("setPayment - payment");
        MainActivity activity = (MainActivity) context;

        if (activity == null)
            return;

        free();
    }

    /**
     * Check if firebase is enable and check the center button visibility
     */
    private void fetchFirebaseConfigBtnCenter() {
        FirebaseAppConfig.getInstance().fetchFirebaseConfig(
                getActivity(),
                BuildConfig.IS_VISIBILITY_BTN_LOCATION,
                new FirebaseConfigCallback() {
                    @Override
                    public void onFinish(String json) {
                        // Boolean.parseBoolean returns true only for the text true in any letter
                        // case, so null or any other text hides the button.
                        boolean isVisibilityBtnLocation = Boolean.parseBoolean(json);
                        if (isVisibilityBtnLocation) {
                            bthCenter.setVisibility(View.VISIBLE);
                        } else {
                            bthCenter.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish(Boolean success) {
                    }
                }
        );
    }

    /**
     * Check if firebase is enable and send request to download banner json
     */
    private void fetchFirebaseConfigBanner() {
        FirebaseAppConfig.getInstance().fetchFirebaseConfig(
                getActivity(),
                BuildConfig.BANNER_KEY,
                new FirebaseConfigCallback() {
                    @Override
                    public void onFinish(String json) {
                        loadBanner(json);
                    }

                    @Override
                    public void onFinish(Boolean success) {
                    }
                }
        );
    }

    /**
     * Load banner on home screen
     *
     * @param json Object with banner information
     */
    private void loadBanner(String json) {
        // Null or empty JSON is skipped. A banner without an image source is parsed and kept, so a
        // click can still open its URL, but nothing is downloaded or logged.
        if (!StringUtils.isEmpty(json)) {
            firebaseBannerModel = new Gson().fromJson(json, FirebaseBannerModel.class);

            if (firebaseBannerModel != null
                    && !StringUtils.isEmpty(firebaseBannerModel.getSrc())) {
                EventLogger.logEvent(getActivity(), "BannerView", null);
                new DownloadImageTask(bannerImageView, new DownloadImageCallback() {
                    @Override
                    public void onFinish(boolean succeed) {
                    }
                }).execute(firebaseBannerModel.getSrc());
            }
        }
    }

    /**
     * Open banner link on browser
     */
    public void bannerImageViewClick() {
        // Opens the banner link in a viewer app only when a model with a non-empty URL was loaded;
        // each click is logged with the URL.
        if (firebaseBannerModel != null && !StringUtils.isEmpty(firebaseBannerModel.getUrl())) {
            EventLogger.logEvent(getActivity(), "BannerClick", new HashMap<String, String>() {{
                put("Url", firebaseBannerModel.getUrl());
            }});
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(firebaseBannerModel.getUrl()));

            startActivity(intent);
        }
    }

    /**
     * Call backend for create Run Pubnub
     */
    private void startPubnubRun() {
        Timber.i("startPubnubRun");
        final MainActivity activity = (MainActivity) context;
        if (activity == null) {
            return;
        }

        // A resumed call logs an offline-start event with its call id before the request is sent.
        final AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

        if (auctionWinner != null && auctionWinner.getResumedCall() != null) {
            final HashMap<String, String> rideOfflineStart = new HashMap<>();
            if (auctionWinner.getResumedCall() != null) {
                rideOfflineStart.put("CallId", String.valueOf(auctionWinner.getResumedCall().getCallId()));
            }
            EventLogger.logEvent(activity, "Ride_Offline_Start", rideOfflineStart);
        }

        Location location = TalvotecLocationManager.getInstance(activity).getLastKnownLocation();

        // Without a last location or the complete start link, nothing is sent and no retry is
        // scheduled.
        if (location != null
                && Global.getInstance().getAuctionWinner() != null
                && Global.getInstance().getAuctionWinner().getLinkAuctionWinner() != null
                && Global.getInstance().getAuctionWinner().getLinkAuctionWinner().getLinksAuctionWinnerRide() != null
                && Global.getInstance().getAuctionWinner().getLinkAuctionWinner().getLinksAuctionWinnerRide().getStart() != null) {

            String url = Global.getInstance().getAuctionWinner()
                    .getLinkAuctionWinner()
                    .getLinksAuctionWinnerRide()
                    .getStart()
                    .getHref();

            RunPubNubAPIClient.getInstance().startRunPubNub(
                    url,
                    location.getLatitude(),
                    location.getLongitude(),
                    new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                            // Any HTTP response, including an error status, reaches onResponse,
                            // and the server is then told OnRun; the answer to that status request
                            // is ignored.
                            Timber.i("startPubnubRun success");

                            DriverAPIClient.getInstance().setStatus(
                                    Status.OnRun,
                                    new RestCallback<Void>() {

                                        @Override
                                        public void failure(RestError restError) {

                                        }

                                        @Override
                                        public void successApi(Void status, Response response) {
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Each failure adds one to count and schedules another full attempt 10
                            // s later, logging the retry with the call id and count when the call
                            // was resumed. There is no limit, so retries go on until a response
                            // arrives.
                            Timber.i("startPubnubRun error, trying again");
                            count++;
                            final HashMap<String, String> rideOfflineStartSync = new HashMap<>();
                            if (auctionWinner.getResumedCall() != null) {
                                rideOfflineStartSync.put("CallId", String.valueOf(auctionWinner.getResumedCall().getCallId()));
                                rideOfflineStartSync.put("Count", String.valueOf(count));
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventLogger.logEvent(
                                            activity,
                                            "Ride_Offline_Start_Sync",
                                            rideOfflineStartSync
                                    );
                                    startPubnubRun();
                                }
                            }, 10000L);
                        }
                    }
            );
        }
    }

    // Call Backs
    private SlideView.OnSlideCompleteListener slideCompletedListener = new SlideView.OnSlideCompleteListener() {
        @Override
        public void onSlideComplete(SlideView slideView) {
            MainActivity activity = (MainActivity) context;
            if (activity == null) {
                return;
            }

            if (!NetworkUtils.isOnline(activity)) {

                TalvotecDialog.openDialog(activity,
                        activity.getString(R.string.f_ops),
                        activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente),
                        activity.getString(R.string.f_ok),
                        0);
            } else {

                EventLogger.logEvent(activity, "Finalizar", null);

                changeCallStatusBtn();
            }
        }
    };

    /**
     * Any button result accepts category id 42, sets the static checkbox flag, appends the shared
     * item to the shared list and sends the first-accept request, which answers through
     * mFirstAcceptCallBack.
     */
    private TalvotecDialog.DialogResult resultPromo = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int buttonId, String identifier) {

            itemRequest.setAccept(true);
            mCheckboxActivePromotionBool = true;
            itemRequest.setCatgoryId(42L);

            request.add(itemRequest);

            DriverAPIClient.getInstance().firstAcceptCategory(request, mFirstAcceptCallBack);
        }
    };

    /**
     * True leads to the terms check and then acceptance. False sends a one-item category update
     * whose accept value is the checkbox flag. An error only ends the loading.
     */
    private ResultCallback<Boolean> mFirstAcceptCallBack = new ResultCallback<Boolean>() {
        @Override
        public void success(Boolean data) {
            MainActivity activity = (MainActivity) context;

            if (activity == null) {
                return;
            }

            if (data) {
                getTerms();
            } else {
                /* Request to send data for active or desactive Promotion */
                ArrayList<AtualizaCategoriaSecundariaRequest> request = new ArrayList<>();
                AtualizaCategoriaSecundariaRequest itemRequest = new AtualizaCategoriaSecundariaRequest();

                request.clear();

                itemRequest.setAccept(mCheckboxActivePromotionBool);
                itemRequest.setCatgoryId(42L);

                request.add(itemRequest);
                DriverAPIClient.getInstance().atualizaCategoriaSecundaria(request, mActivePromotionCallBack);
            }
        }

        @Override
        public void error(ResultCallback.RestError error) {

            if (context == null) {
                return;
            }

            if (context != null) {
                LoadingUtils.getsInstance(context, ((MainActivity) context)).endLoading();
            }
        }
    };

    /**
     * Success needs no action. An error ends the loading that may still be shown.
     */
    private ResultCallback<Void> mActivePromotionCallBack = new ResultCallback<Void>() {
        @Override
        public void success(Void data) {
        }

        @Override
        public void error(ResultCallback.RestError error) {

            if (context == null) {
                return;
            }

            if (context != null) {
                LoadingUtils.getsInstance(context, ((MainActivity) context)).endLoading();
            }
        }
    };

    private void configureDriver() {
        return;
    }
}
