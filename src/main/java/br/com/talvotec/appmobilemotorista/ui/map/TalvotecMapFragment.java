/*
 * Runs the driver's main map screen. It keeps a taxi marker following location updates, draws the
 * pickup marker and a route while a call is active, and rebuilds the bottom controls whenever the
 * shared Status changes. checkCallStatus is the hub: lifecycle callbacks, map readiness, broadcast
 * callbacks and most REST responses end by calling it, and it branches on Status.getCurrent() and
 * the run held in Global. Driver actions (going busy, cancelling, starting or finishing a run,
 * switching the discount promotion) go through confirmation dialogs, then a REST client, then
 * update Status and call back into the layout methods. The static ON_SCREEN and needsShowDialog
 * flags link the timer-driven start-run prompt to the next onResume.
 */
package br.com.talvotec.appmobilemotorista.ui.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.MainActivity;
import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.RunStatus;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLGoogleAPI;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.broadcast.TalvotecCallBroadcast;
import br.com.talvotec.appmobilemotorista.broadcast.TalvotecGeneralBroadcast;
import br.com.talvotec.appmobilemotorista.broadcast.TalvotecLocationBroadcast;
import br.com.talvotec.appmobilemotorista.callback.TalvotecCallCallback;
import br.com.talvotec.appmobilemotorista.callback.TalvotecLocationCallback;
import br.com.talvotec.appmobilemotorista.callback.TalvotecMessageCallback;
import br.com.talvotec.appmobilemotorista.components.CancelDialogFragment;
import br.com.talvotec.appmobilemotorista.components.CustomMapFragment;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.MessageDialogFragment;
import br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecMapWrapperLayout;
import br.com.talvotec.appmobilemotorista.models.Configurations;
import br.com.talvotec.appmobilemotorista.models.DTOMessage;
import br.com.talvotec.appmobilemotorista.models.DTOPointInterest;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.TaximeterValues;
import br.com.talvotec.appmobilemotorista.models.TrackingPosition;
import br.com.talvotec.appmobilemotorista.models.TrackingTax;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.GoogleAPIClient;
import br.com.talvotec.appmobilemotorista.rest.MessageAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestParams;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.RunAPIClient;
import br.com.talvotec.appmobilemotorista.rest.TaximeterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.TermAPIClient;
import br.com.talvotec.appmobilemotorista.rest.TrackingAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AtualizaCategoriaSecundariaRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.LatLongRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DirectionResults;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;
import br.com.talvotec.appmobilemotorista.ui.call.OpenCallActivity;
import br.com.talvotec.appmobilemotorista.ui.payment.PaymentActivity;
import br.com.talvotec.appmobilemotorista.ui.terms.TermsPromotionActivity;
import br.com.talvotec.appmobilemotorista.util.AnimationHelper;
import br.com.talvotec.appmobilemotorista.util.GoogleMapsUtil;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.LocationUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.SoundUtils;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;
import br.com.talvotec.appmobilemotorista.util.TalvotecMapUtils;
import br.com.talvotec.appmobilemotorista.util.TalvotecTrackerUtils;
import br.com.talvotec.appmobilemotorista.utils.TrackingUtils;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * Map screen for the driver. It draws the taxi pin, the pickup pin and the route, and switches its
 * layout by Status.getCurrent(). It receives location, call and message broadcasts through the
 * callback interfaces. The location observer is registered in onActivityCreated and dropped in
 * onDestroy. The call and message observers are registered in onResume whenever they are null,
 * and are dropped before the new call or payment screens open.
 */
public class TalvotecMapFragment extends Fragment implements OnMapReadyCallback, TalvotecLocationCallback, TalvotecCallCallback, TalvotecMessageCallback {

    /**
     * Used as the log tag and as the fragment tag for the cancel, message and success dialogs
     * shown from this screen.
     */
    public static String TAG = TalvotecMapFragment.class.getSimpleName();
    /**
     * True only between onResume and onPause. showStartRunDialog uses it to choose between
     * prompting directly and bringing MainActivity to the front, and checkReceivedMessage opens no
     * message dialog while it is false.
     */
    public static boolean ON_SCREEN = false;

    /**
     * Set by showStartRunDialog when the screen was hidden; the next onResume sees it, calls
     * startRun and clears it, so the prompt appears once the activity is back in front.
     */
    public static boolean needsShowDialog = false;

    public static String SHOW_CANCELED = "br.com.talvotec.appmobilemotorista.ui.map.SHOW_CANCELED";
    /**
     * Argument key read in onCreate; newInstance(true) makes onCreateView call newCallReceived as
     * soon as the view exists.
     */
    public static String SHOW_NEW_CALL = "br.com.talvotec.appmobilemotorista.ui.map.SHOW_NEW_CALL";

    /**
     * Request code used when opening NewCallActivity; onActivityResult reacts only to this code,
     * rebuilding the layout with animation when the result is RESULT_OK and without it otherwise.
     */
    public static int ACTIVITY_RESULT_NEW_CALL = 1;
    public static int ACTIVITY_RESULT_OPEN_CALL = 2;

    public static int ACTIVITY_RESULT_ACCEPT_TERMS = 3;
    public static int ACTIVITY_RESULT_NOT_ACCPET_TERMS = 4;

    /**
     * Passed to TimerUtils as the interval between checks that may raise the start-run prompt
     * while the driver is on the way; the first check runs with no delay.
     */
    public static int START_RUN_TIMER_INTERVAL = 60000;

    /**
     * Busy countdown task built in scheduleTask. Its loop keeps running only while this field is
     * non-null, so nulling it in onDestroy ends the loop at its next check, and the Busy branch of
     * checkCallStatus starts a new task only while it is null.
     */
    private AsyncTask<Void, String, Void> mAsync;

    /**
     * Created lazily on first use and then reused; changeDriverStatus shows the same instance
     * again only when it is neither visible nor added, and sendMessage treats mMessageReason the
     * same way.
     */
    CancelDialogFragment mCancelReason;
    MessageDialogFragment mMessageReason;

    /**
     * Bar whose height and colour setAccuracy derives from the age and accuracy of each location
     * fix.
     */
    @Bind(R.id.prgGPS)
    View prgGPS;

    @Bind(R.id.btnStatus)
    Button mBtnStatus;
    @Bind(R.id.btnSetFree)
    Button mBtnSetFree;

    @Bind(R.id.busy_layout)
    View mBusyLayout;

    /**
     * Shows the countdown text published by the scheduleTask loop while the driver is busy.
     */
    @Bind(R.id.txtTime)
    TextView mBusyTxtTime;

    @Bind(R.id.current_call_options)
    View mCurrentCallOptions;

    @Bind(R.id.layout_status_in_call)
    View mLayoutStatusInCall;

    @Bind(R.id.layout_status_free)
    View mLayoutStatusFree;

    @Bind(R.id.txtPhone)
    TextView mPhone;
    @Bind(R.id.message_label)
    TextView mTextMessageLabel;

    @Bind(R.id.current_call_change_status)
    Button mChangeStatus;

    @Bind(R.id.current_call_route)
    View mCallRoute;

    @Bind(R.id.map_status)
    View mMapStatus;

    @Bind(R.id.map_busy_free)
    TextView mChangeBusyFree;

    @Bind(R.id.fab)
    View mOpenCall;

    @Bind(R.id.status_in_call_address)
    TextView mInCallAddress;

    @Bind(R.id.status_in_call_reference)
    TextView mInCallReference;

    @Bind(R.id.call_colab)
    LinearLayout mPhoneLayout;

    @Bind(R.id.message_phone_layout)
    LinearLayout mMessagePhoneLayout;

    @Bind(R.id.send_message)
    LinearLayout mSend_message;

    @Bind(R.id.text_destination_address)
    TextView mDestinationAddress;

    @Bind(R.id.destination)
    LinearLayout mDestination;

    @Bind(R.id.frameLayoutAccpetPromotion)
    FrameLayout mFrameLayoutAcceptPromotion;

    @Bind(R.id.checkboxActivePromotion)
    CheckBox mCheckboxActivePromotion;

    @Bind(R.id.textViewLabelPromo)
    TextView mTextViewLabelPromo;

    /**
     * Null until onMapReady runs, which happens only after getMapAsync is requested from
     * onCreateView (when both location permissions are granted) or from syncMap.
     */
    private GoogleMap mGoogleMap;
    CustomMapFragment mMapFragment;

    /**
     * Root view of the map fragment; setCameraPosition passes its width and height to the
     * bounds-zoom calculation.
     */
    private View mMapView;

    /**
     * Call id last handed to NewCallActivity. newCallReceived will not open a call whose id
     * matches it, so repeated broadcasts for the same call do not reopen the screen. Starts at 0.
     */
    long mCurrentNewCall;

    /**
     * Built lazily by showSuccess and set back to null when its button is clicked, so a later run
     * gets a fresh dialog with its own pickup address.
     */
    SuccessDialogFragment mSuccessDialog;

    /**
     * Created on the first changePinPosition call and afterwards only moved.
     */
    private Marker mTaxiPin;
    /**
     * Marker for the pickup point, replaced by one at the destination when messageReceived handles
     * a destination update; removeColabPin drops the route polyline together with it.
     */
    private Marker mColabPin;

    private boolean mSendPushArrivedTaxi = false;

    /**
     * Set by newCallReceived when a mock location is found; while true, newCallReceived does not
     * open NewCallActivity. Nothing in this class sets it back to false.
     */
    boolean mIsFromMockProvider = false;

    /**
     * Stores showNewCall in the arguments so it survives fragment recreation; onCreate reads it
     * back into mShowNewCall.
     */
    public static TalvotecMapFragment newInstance(boolean showNewCall) {

        TalvotecMapFragment fragment = new TalvotecMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_NEW_CALL, showNewCall);
        fragment.setArguments(args);

        return fragment;
    }

    boolean mShowNewCall;
    /**
     * Guard that keeps startRun from stacking prompts when the button, the timer and onResume all
     * ask for one. It is cleared when the prompt is answered and on every onCreateView and
     * onResume, so a prompt lost with an old view does not block new ones.
     */
    boolean mStartRunDialogVisible = false;
    boolean mShowStartRun = false;

    /**
     * Repeating start-run check used while on the way; non-null means a timer is running, which
     * startRunTimer uses to avoid creating a second one.
     */
    TimerUtils mShowStartRunTimer;

    /**
     * Promotion state the driver last confirmed. mFirstAcceptCallBack sends it in its follow-up
     * category update, and mActivePromotionCallBack copies it back into the checkbox.
     */
    private boolean mCheckboxActivePromotionBool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing when the fragment is created without newInstance; mShowNewCall
        // then stays false.
        if (getArguments() != null) {
            mShowNewCall = getArguments().getBoolean(SHOW_NEW_CALL, false);
        }

    }

    /**
     * Shared by activePromotion and resultPromo: activePromotion clears the list on every click,
     * and each confirmed choice appends the single reused itemRequest for category 42 before it is
     * sent.
     */
    ArrayList<AtualizaCategoriaSecundariaRequest> request = new ArrayList<>();

    AtualizaCategoriaSecundariaRequest itemRequest = new AtualizaCategoriaSecundariaRequest();

    View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and bind first; every bound view field is null until ButterKnife.bind has run.
        layout = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, layout);

        // Both location permissions must be granted before the map is requested, since onMapReady
        // turns on the my-location layer; without them the map stays unbound until syncMap is
        // called.
        boolean fine_granted = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse_granted = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // The map is a child fragment declared in this layout, so it is found through the child
        // fragment manager.
        mMapFragment = (CustomMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.map);

        if (fine_granted && coarse_granted) {
            mMapFragment.getMapAsync(this);
        }

        mMapView = mMapFragment.getView();

        // Any touch on the map stops the camera from following the taxi; moveToMyLocation turns
        // following back on.
        mMapFragment.setOnMapTouchListener(new TalvotecMapWrapperLayout.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                mCameraChangePosition = false;
            }

            @Override
            public void onClick() {

            }
        });

        // Runs once, before the first draw, when the FAB has its final position and size: it
        // removes itself, stores the reveal origin through getLocations and returns false, which
        // cancels that one draw pass.
        mOpenCall.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        mOpenCall.getViewTreeObserver().removeOnPreDrawListener(this);

                        getLocations();
                        return false;
                    }
                });

        // The payed flag is reset each time the view is built; the Free branch of checkCallStatus
        // also clears it once a paid run is seen.
        PreferenceHelper.storeShowPayed(getActivity(), false);

        // newInstance(true) asks for an immediate check of a pending call.
        if (mShowNewCall) {
            newCallReceived();
        }

        // The label follows the checkbox state as inflated; updateLayoutPromotion and
        // updateUIScreenMap set both again later.
        if (mCheckboxActivePromotion != null) {
            if (mCheckboxActivePromotion.isChecked()) {
                mTextViewLabelPromo.setText("Promo Ativado");
            } else {
                mTextViewLabelPromo.setText("Promo Desativado");
            }
        }

        mStartRunDialogVisible = false;

        // Shows the start-run prompt straight away when mShowStartRun is true; the guard was
        // cleared just above so nothing blocks it.
        if (mShowStartRun) {
            startRun();
        }

        return layout;
    }



    /**
     * Shows the discount-promotion switch only for eligible drivers and sets its checked state
     * from the secondary categories in Global's configuration. A driver is eligible when the
     * establishment id is 1 or 750 and the cab type id is 1 or 5; establishment 750 with cab type
     * 5 qualifies, while establishment 2 is hidden whatever the cab type. Passing visible false
     * hides the switch even for eligible drivers, as checkCallStatus does during a call. With no
     * current user nothing changes.
     */
    public void updateLayoutPromotion(boolean visible) {

        User user  = Global.getInstance().getCurrentUser();

        if(user != null) {

            // Negated form of: establishment in {1, 750} and cab type in {1, 5}; either test
            // failing hides the switch.
            if ((!(user.getIdEstablishment() == 1L || user.getIdEstablishment() == 750L)) || (!(user.getCabTypeId().longValue() == 1L || user.getCabTypeId().longValue() == 5L))) {

                mFrameLayoutAcceptPromotion.setVisibility(View.GONE);

            }else {


                if (visible) {

                    if (Global.getInstance().getConfigurations().getSecondaryCategories() != null){

                        // The box starts unchecked and becomes checked only if 42 appears in the
                        // array; an empty array leaves it unchecked and the label set to the off
                        // text.
                        int categorySecondary[] = Global.getInstance().getConfigurations().getSecondaryCategories();

                        if (categorySecondary != null) {

                            if(mCheckboxActivePromotion != null){
                                mCheckboxActivePromotion.setChecked(false);
                                mTextViewLabelPromo.setText("Promo Desativado");
                            }

                            for (int i=0; i < categorySecondary.length; i++){

                                // Finding 42 checks the box and ends the scan.
                                if (categorySecondary[i] == 42) {

                                    if(mCheckboxActivePromotion != null){
                                        mCheckboxActivePromotion.setChecked(true);
                                        mTextViewLabelPromo.setText("Promo Ativado");
                                    }
                                    break;

                                }else{
                                    mTextViewLabelPromo.setText("Promo Desativado");
                                }

                            }

                        } else {
                            if(mCheckboxActivePromotion != null){
                                mCheckboxActivePromotion.setChecked(false);
                                mTextViewLabelPromo.setText("Promo Desativado");
                            }
                        }
                        //visivel
                        mFrameLayoutAcceptPromotion.setVisibility(View.VISIBLE);

                    } else {
                        // With no secondary categories in the configuration the switch is still
                        // shown, but unchecked.
                        mCheckboxActivePromotion.setChecked(false);
                        mTextViewLabelPromo.setText("Promo Desativado");
                        mFrameLayoutAcceptPromotion.setVisibility(View.VISIBLE);
                    }

                } else {
                    mFrameLayoutAcceptPromotion.setVisibility(View.GONE);
                }

            }
        }

    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLocationObserver = TalvotecLocationBroadcast.registerObserver(this);

    }

    @Override
    public void onAttach(Context  activity) {
        super.onAttach(activity);
    }



    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes the host is a TalvotecActivity; it is used by the mock-location dialog
        // below.
        TalvotecActivity activity = (TalvotecActivity) getActivity();

        try {

            // On API 18 and later the stored last location carries its own mock flag; older
            // versions ask LocationUtils whether mock locations are turned on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                Location location = PreferenceHelper.getLastLocation(getActivity());

                // A mock fix clears the stored location and logs the driver out. The thrown
                // Exception only jumps to the catch, which records the driver id, and the rest of
                // onResume still runs afterwards.
                if (location != null && location.isFromMockProvider()) {
                    Log.i("TalvotecService", "mIsFromMockProvider true");
                    PreferenceHelper.storeLastLocation(getActivity(), null);
                    ((MainActivity)getActivity()).logout();
                    throw new Exception();

                }

            }else {
                if (LocationUtils.getsInstance(getActivity()).isMockLocationRunning()) {

                    // The dialog's callback opens the developer settings screen and falls back to
                    // the general settings screen when that intent cannot be started.
                    TalvotecDialog.openDialog(activity, R.string.f_mock_locations_on, R.string.f_mock_locations_cannot_be_on, R.string.f_ok, -1, new TalvotecDialog.DialogResult() {
                        @Override
                        public void result(int result, String info) {
                            try {
                                Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                startActivityForResult(intent, 0);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                                Intent intent = new Intent("android.settings.SETTINGS");
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                    throw new Exception();

                }

            }
        } catch (Exception e) {
            // Any exception from the block ends up here and is reported with the current driver
            // id.
            TalvotecTrackerUtils.getsInstance().sendCrashlyticsLog("MockLocation True Código Taxista: " + Global.getInstance().getCurrentUser().getIdDriver());
            Crashlytics.logException(e);
        }

        Log.i(TAG, "onResume");
        // The null checks avoid registering twice; a null field means the observer was dropped
        // (before NewCallActivity or PaymentActivity opened) or never registered.
        if (mCallObserver == null) {
            mCallObserver = TalvotecCallBroadcast.registerObserver(this);
        }

        if (mMessageObserver == null) {
            mMessageObserver = TalvotecGeneralBroadcast.registerObserver(this);
        }

        // A prompt shown before the screen went away may be gone, so the guard is cleared before
        // any new prompt.
        mStartRunDialogVisible = false;
        ON_SCREEN = true;

        // Set by showStartRunDialog when it had to bring the app forward; the prompt is shown now
        // that the screen is visible, and the flag is cleared so it shows once.
        if (needsShowDialog) {
            startRun();
            needsShowDialog = false;
        }

        // Rebuilds the layout without animation and shows any message that arrived while the
        // screen was away.
        checkCallStatus(false);
        checkReceivedMessage();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any loading indicator so it does not stay up while the fragment is hidden; REST
        // callbacks that arrive later call endLoading again, which this does not prevent.
        LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

        ON_SCREEN = false;
    }

    /**
     * Requests the map again for callers that obtained location permissions after onCreateView
     * skipped the request; the map then calls onMapReady.
     */
    public void syncMap() {
        mMapFragment.getMapAsync(this);
    }

    /**
     * Handles the single in-call action button: while on the way it asks to start the run, while
     * on run it asks to finish it, and other states do nothing.
     */
    @OnClick(R.id.current_call_change_status)
    public void changeCallStatusBtn() {
        switch (Status.getCurrent()) {
            case OnTheWay:
                // Cleared first so startRun's guard never blocks an explicit tap.
                mStartRunDialogVisible = false;
                startRun();

                break;

            case OnRun:

                // Result 1 is the not-yet button and only logs; result 2 logs and sends
                // MSG_FINISH_TRACKING to the service through MainActivity's mServiceUtil.
                TalvotecDialog.DialogResult resultFinish = new TalvotecDialog.DialogResult() {

                    @Override
                    public void result(int result, String info) {
                        // The dialog can outlive the fragment's activity; nothing runs once it is
                        // gone.
                        if (getActivity() == null)
                            return;

                        switch (result) {
                            case 1:

                                TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "finalizar_nao");
                                break;

                            case 2:

                                TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "finalizar_sim");

                                ((MainActivity)getActivity()).mServiceUtil.send(TalvotecService.MSG_FINISH_TRACKING, null);
                                break;
                        }
                    }
                };

                TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_run_to_finish, R.string.f_run_to_finish_description, R.string.f_run_not_yet, -1, R.string.f_yes, -3, resultFinish);

                break;
            default:
                break;
        }
    }

    /**
     * While free or unknown, offers four choices: busy for the period logged as 30 minutes, busy
     * with no limit, logging out, or staying free. Any other state opens the cancel-reason dialog
     * for the current run. Only results 1 and 2 leave the switch and reach the Busy request at the
     * bottom; 3, 4 and any other value return early.
     */
    @OnClick(R.id.btnStatus)
    public void changeDriverStatus() {

        if (Status.getCurrent() == Status.Free || Status.getCurrent() == Status.Unknown) {

            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_free_set_busy_, R.string.f_free_change_your_status_to,
                    R.string.f_free_set_busy_third_minutes, -2,
                    R.string.f_free_set_busy_indeterminate, -2,

                    R.string.f_free_set_logout, -1,
                    R.string.f_free_set_continue_free, TalvotecDialog.TIME_10_SECONDS_GREEN, new TalvotecDialog.DialogResult() {

                        @Override
                        public void result(int result, String info) {

                            if (getActivity() == null || getActivity().getApplicationContext() == null)
                                return;

                            // Every answer, including staying free, logs the base event before the
                            // specific one.
                            TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ficar-ocupado");

                            switch (result) {
                                case 2:

                                    TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ficar-ocupado", "tempo-indeterminado");

                                    break;
                                case 1:

                                    TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ficar-ocupado", "30-minutos");

                                    // Result 1 schedules the automatic return to free after
                                    // TalvotecService.FREEDOM_DELAY, before the Busy request is
                                    // even sent.
                                    Global.getInstance().scheduleFreedom(TalvotecService.FREEDOM_DELAY);

                                    break;
                                case 3:

                                    TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ficar-ocupado", "desconectar");

                                    // Logging out needs a second confirmation. Result 2 logs out
                                    // only when a driver is logged in and the run's request id is
                                    // 0; with an active request it shows a dialog saying logout is
                                    // not possible during a run.
                                    TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_free_set_logout_, 0, R.string.f_no, TalvotecDialog.TIME_10_SECONDS_BLUE, R.string.f_yes, 0, new TalvotecDialog.DialogResult() {
                                        @Override
                                        public void result(int result, String info) {
                                            if (result == 2) {
                                                if (Global.getInstance().getCurrentUser() != null && Global.getInstance().getCurrentUser().getIdDriver() != 0) {
                                                    DTORun run = Global.getInstance().getRun();
                                                    if (run.getIdRequest() == 0) {
                                                        ((MainActivity) getActivity()).logout();
                                                    } else {

                                                        TalvotecDialog.openDialog((MainActivity) getActivity(), getString(R.string.f_status_on_run), getString(R.string.logout_em_corrida), getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);

                                                    }
                                                }
                                            }
                                        }
                                    });

                                    return;

                                case 4:

                                    // Staying free logs the same event whatever the info string
                                    // is, and returns without any request.
                                    if ("auto".equals(info)) {
                                        TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ficar-ocupado", "ficar-disponivel");
                                    } else {
                                        TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ficar-ocupado", "ficar-disponivel");
                                    }
                                    return;

                                default:
                                    return;
                            }

                            // Reached only for results 1 and 2. The loading indicator started here
                            // is closed in both REST callbacks.
                            LoadingUtils.getsInstance(getActivity(), getActivity()).startLoading();

                            DriverAPIClient.getInstance().setStatus(Status.Busy, new RestCallback<Void>() {

                                @Override
                                public void failure(RestError restError) {

                                    LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                                    RestUtils.handleError(getActivity(), restError);

                                }

                                @Override
                                public void successApi(Void aVoid, Response response) {

                                    // A response that arrives after the fragment is detached
                                    // changes nothing locally, so Status stays as it was even
                                    // though the server accepted Busy.
                                    if (getActivity() != null) {

                                        if (((MainActivity) getActivity()).mToolbar != null) {
                                            ((MainActivity) getActivity()).mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.busy_color));
                                        }

                                        LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
                                        // Local status, the busy panel, the countdown and the
                                        // service's freedom timer all start only after the server
                                        // accepted Busy.
                                        Status.setCurrent(Status.Busy);
                                        showBusyLayout();
                                        scheduleTask();
                                        ((MainActivity) getActivity()).mServiceUtil.send(TalvotecService.MSG_START_FREEDOM_TIME, null);

                                    }

                                }

                            });

                        }
                    });
        } else {

            // Any status other than Free or Unknown means there is a run to cancel.
            if (mCancelReason == null) {
                mCancelReason = new CancelDialogFragment();
            }

            // Skipped when the same instance is already showing, so repeated taps do not add it
            // twice.
            if (!(mCancelReason.isVisible() || mCancelReason.isAdded())) {

                mCancelReason.setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reason id 0 means nothing was selected; then the dialog is dismissed and
                        // a second dialog asks for a reason instead of cancelling.
                        final long reasonId = mCancelReason.getSelectedId();

                        if (reasonId != 0) {

                            mCancelReason.dismiss();

                            // Cancelling needs one more confirmation; only result 2 calls
                            // cancelRun with the chosen reason.
                            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_run_to_cancel_run, R.string.f_run_to_cancel_run_block_you,
                                    R.string.f_no, -1, R.string.f_yes, 0, new TalvotecDialog.DialogResult() {

                                        @Override
                                        public void result(int result, String info) {

                                            if (result == 2) {
                                                cancelRun(reasonId);
                                            }

                                        }
                                    });

                        }
                        if (reasonId == 0) {
                            mCancelReason.dismiss();
                            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), getString(R.string.motivo_cancelamento), getString(R.string.informe_motivo_cancelamento),
                                    getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
                        }
                    }
                });

                mCancelReason.show(getActivity().getSupportFragmentManager(), TAG);

            }

        }
    }

    /**
     * Asks the server to mark the driver free. On success it restores the primary toolbar colour,
     * sets Status to Free, drops the scheduled automatic return to free and slides the busy
     * controls away; on failure Status stays as it was and the error goes to RestUtils.
     */
    @OnClick(R.id.btnSetFree)
    public void setFreeStatus() {

        LoadingUtils.getsInstance(getActivity(), getActivity()).startLoading();

        DriverAPIClient.getInstance().setStatus(Status.Free, new RestCallback<Void>() {

            @Override
            public void failure(RestError restError) {

                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                RestUtils.handleError(getActivity(), restError);
            }

            @Override
            public void successApi(Void aVoid, Response response) {

                if (getActivity() != null) {

                    if (((MainActivity) getActivity()).mToolbar != null) {
                        ((MainActivity) getActivity()).mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }

                    LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
                    Status.setCurrent(Status.Free);
                    Global.getInstance().cancelScheduledFreedom();
                    hideBusyLayout();

                }

            }

        });

    }

    /**
     * Each is registered with this fragment as callback and unregistered against
     * Global.getInstance(); after unregistering, the call and message fields are set to null so
     * onResume can tell they need registering again.
     */
    protected TalvotecCallBroadcast mCallObserver;
    protected TalvotecLocationBroadcast mLocationObserver;
    protected TalvotecGeneralBroadcast mMessageObserver;

    /**
     * Asks the driver to confirm the start of the current run and, on yes, sends it to the server,
     * then starts tracking in the service and switches Status to OnRun. The action button is
     * hidden while the request is pending; it comes back with the start text if the request fails
     * and the run is still not started, or with the finish text once the run reports started.
     */
    public void startRun() {

        if (getActivity() == null || mStartRunDialogVisible)
            return;

        mStartRunDialogVisible = true;

        TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_run_to_start_run, R.string.f_run_to_start_run_description, R.string.f_run_not_yet, -1, R.string.f_yes, -3, new TalvotecDialog.DialogResult() {

            @Override
            public void result(int result, String info) {

                // Cleared on any answer so a later timer tick or tap can prompt again.
                mStartRunDialogVisible = false;

                final DTORun run = Global.getInstance().getRun();

                // The run can be cleared while the prompt is open, for example by runCanceled; the
                // answer is then ignored.
                if (getActivity() == null || run == null)
                    return;

                switch (result) {
                    case 1:

                        BLLUtil.GAEvent(getActivity(), "iniciar_nao");

                        break;
                    case 2:

                        BLLUtil.GAEvent(getActivity(), "iniciar_sim");

                        if (mChangeStatus != null) {
                            mChangeStatus.setVisibility(View.INVISIBLE);
                        }

                        LoadingUtils.getsInstance(getActivity(), getActivity()).startLoading();

                        RunAPIClient.getInstance().startRun(run, new RestCallback<Void>() {
                            @Override
                            public void failure(RestError restError) {

                                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                                if (!run.isStarted() && mChangeStatus != null) {
                                    mChangeStatus.setVisibility(View.VISIBLE);
                                    mChangeStatus.setText(R.string.f_run_to_start_run);
                                }

                            }

                            @Override
                            public void successApi(Void aVoid, Response response) {

                                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                                if (run.isStarted() && mChangeStatus != null) {
                                    mChangeStatus.setVisibility(View.VISIBLE);
                                    mChangeStatus.setText(R.string.f_run_to_finish);
                                }

                                ((MainActivity)getActivity()).mServiceUtil.send(TalvotecService.MSG_START_TRACKING, null);

                                // OnRun must be set before checkCallStatus so the on-run branch
                                // runs: the start-run timer is stopped and the number and finish
                                // button are shown; removeColabPin then drops the pickup marker
                                // and its route.
                                Status.setCurrent(Status.OnRun);

                                checkCallStatus(false);

                                removeColabPin();

                            }
                        });
                        break;
                }
            }
        });

    }

    /**
     * Sends the preset message chosen in the message dialog for the run's call. Ids of 0 or below,
     * a missing run or a missing activity cause an early return with no request and no loading
     * indicator.
     */
    public void sendMessageToServer(long selectedMessageId) {
        DTORun run = Global.getInstance().getRun();

        if (getActivity() == null || run == null || selectedMessageId <= 0)
            return;

        LoadingUtils.getsInstance(getActivity(), getActivity()).startLoading();

        MessageAPIClient.getInstance().sendMessage(run.getCallId(), selectedMessageId, new RestCallback<Void>() {
            @Override
            public void failure(RestError restError) {

                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                RestUtils.handleError(getActivity(), restError);

                TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "mensagem_falha");

            }

            @Override
            public void successApi(Void aVoid, Response response) {
                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "mensagem_sucesso");
            }
        });
    }

    /**
     * Cancels the current run with the chosen reason, sending the taxi's last stored position when
     * one exists and no coordinates otherwise. The run is marked canceled in Global before the
     * request, so newCallReceived will not reopen it while the request is pending. On success it
     * is marked again and cleared, and Status becomes ForceFree before the layout is rebuilt with
     * animation.
     */
    public void cancelRun(long selectedCancelId) {

        LoadingUtils.getsInstance(getActivity(), getActivity()).startLoading(getString(R.string.canceling_run));

        final LatLongRequest request = new LatLongRequest();

        final Location taxiLocation = PreferenceHelper.getLastLocation(getActivity());

        if (taxiLocation != null) {
            request.setLatitude(taxiLocation.getLatitude());
            request.setLongitude(taxiLocation.getLongitude());
        }

        DTORun run = Global.getInstance().getRun();

        if (run != null) {

            Global.getInstance().setCanceled(run);

            if(getActivity() != null) {

                RunAPIClient.getInstance().cancelRun(request, run, selectedCancelId, new RestCallback<Void>() {
                    @Override
                    public void failure(RestError restError) {

                        LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                        TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "cancelar_falha");

                        RestUtils.handleError(getActivity(), restError);

                    }

                    @Override
                    public void successApi(Void aVoid, Response response) {

                        LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                        TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "cancelar_sucesso");


                        // The run is read again because it may have changed while the request was
                        // pending.
                        DTORun run = Global.getInstance().getRun();

                        if (run != null) {

                            Global.getInstance().setCanceled(run);
                            Global.getInstance().setRun(null);

                        }

                        Status.setCurrent(Status.ForceFree);
                        checkCallStatus(true);
                    }
                });
            }

        }

    }

    /**
     * Runs the busy countdown on the thread-pool executor, so it does not wait behind other
     * AsyncTasks on the default serial executor. It publishes the remaining time once a second
     * until the scheduled freedom end has passed, the fragment is no longer added or mAsync is
     * nulled.
     */
    private void scheduleTask() {

        mAsync = new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // All three conditions are rechecked on every pass; cancel(false) in onDestroy
                // does not interrupt the sleep, so it is the nulled mAsync that ends the loop.
                while (mAsync != null && Global.getInstance().getScheduledFreedomEnd() > System
                        .currentTimeMillis() && isAdded()) {
                    try {

                        String remaining = "";

                        // Whole minutes and leftover seconds of the remaining time. With 125 s
                        // left this gives 2 and 5, and the text becomes l_busy_in, 2, l_minutes,
                        // l_busy_and, 5, l_seconds joined by spaces; with exactly 60 s left it
                        // gives 1 and 0, so the singular l_minute is used and the seconds part is
                        // dropped.
                        long minutes = ((Global.getInstance().getScheduledFreedomEnd() - System
                                .currentTimeMillis()) / 1000 / 60);

                        // Under a minute the minute part is skipped, so 45 s left reads as
                        // l_busy_in followed by 45 and l_seconds, with no l_busy_and.
                        if (minutes > 0 && getActivity() != null && !isDetached()) {

                            if (minutes != 1) {
                                remaining += minutes + " " + getString(R.string.l_minutes);
                            } else {
                                remaining += minutes + " " + getString(R.string.l_minute);
                            }

                        }

                        long seconds = ((Global.getInstance().getScheduledFreedomEnd() - System
                                .currentTimeMillis()) / 1000) % 60;

                        if (seconds > 0) {

                            if (remaining.length() > 0) {
                                remaining += " " + getString(R.string.l_busy_and);
                            }

                            if (seconds != 1) {
                                remaining += " " + seconds + " " + getString(R.string.l_seconds);
                            } else {
                                remaining += " " + seconds + " " + getString(R.string.l_second);
                            }

                        }

                        if (remaining.length() > 0) {
                            remaining = getString(R.string.l_busy_in) + " " + remaining;
                        }

                        // When both parts are zero an empty string is published, which clears the
                        // label.
                        this.publishProgress(remaining);

                        Thread.sleep(1000);

                    } catch (Exception ex) {

                        // An InterruptedException from the sleep is not reported; after any caught
                        // exception the loop simply checks its conditions again.
                        if (!(ex instanceof InterruptedException)) {
                            Crashlytics.logException(ex);
                        }

                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

                // Runs on the main thread, so the label can be set directly.
                mBusyTxtTime.setText(values[0]);
            }

        };

        // The old countdown text is cleared before the first tick arrives.
        mBusyTxtTime.setText("");
        mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Swaps the busy/free and open-call controls for the busy panel and slides the two busy
     * buttons in; both slide animations take the fade-in's duration so they move in step.
     */
    public void showBusyLayout() {

        mChangeBusyFree.setVisibility(View.GONE);
        mOpenCall.setVisibility(View.GONE);

        mBusyLayout.setVisibility(View.VISIBLE);

        Animation fadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.transition_fade_in);

        Animation upIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.transition_up_in);
        Animation downIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.transition_down_in);

        upIn.setDuration(fadeIn.getDuration());
        downIn.setDuration(fadeIn.getDuration());

        mBtnStatus.startAnimation(upIn);
        mBtnSetFree.startAnimation(downIn);

    }

    /**
     * Reverses showBusyLayout: the busy buttons slide out, the busy/free and open-call controls
     * come back, and the panel itself is hidden through a Handler only after the fade-out
     * duration, so the slide animation is not cut off. Exceptions are sent to the crash tracker
     * instead of propagating.
     */
    public void hideBusyLayout() {

        Animation fadeOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.transition_fade_out);

        Animation upOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.transition_down_out);
        Animation downOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.transition_up_out);

        upOut.setDuration(fadeOut.getDuration());
        downOut.setDuration(fadeOut.getDuration());

        try {

            mBtnStatus.startAnimation(upOut);
            mBtnSetFree.startAnimation(downOut);

            AnimationHelper.animateView(mChangeBusyFree, (int) fadeOut.getDuration());
            AnimationHelper.animateView(mOpenCall, (int) fadeOut.getDuration());

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    mBusyLayout.setVisibility(View.GONE);

                }

            }, (int) fadeOut.getDuration());

        } catch (Exception ex) {

            TalvotecTrackerUtils.getsInstance().sendCrash(ex);

        }

    }

    /**
     * Opens turn-by-turn navigation: to the destination once the run has started, to the pickup
     * point before. A Google Maps directions intent, built only when a last taxi location is
     * stored, is shown in a chooser with the com.waze intent added as an extra choice; when only
     * the com.waze intent exists it is started directly, and with neither nothing opens.
     */
    @OnClick(R.id.current_call_route)
    public void goToRouteApp() {

        if (getActivity() == null)
            return;

        Intent mapsIntent = null;
        Intent wazeIntent = null;

        DTORun run = Global.getInstance().getRun();

        if (run.isStarted()) {

            if (BLLUtil.isAppInstalled(getActivity(), "com.waze")) {

                String wazeUri;

                // Without a destination the coordinate parameter is left empty.
                if (run.getDestination() != null) {
                    wazeUri = "waze://?ll=" + run.getDestination().getLat() + "," + run.getDestination().getLng() + "&navigate=yes";
                } else {
                    wazeUri = "waze://?ll="+ "" +"&navigate=yes";
                }

                wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUri));

            }

            final Location taxiLocation = PreferenceHelper.getLastLocation(getActivity());

            if (taxiLocation != null) {
                String mapsUri;

                if (run.getDestination() != null) {
                    mapsUri = "http://maps.google.com/maps?saddr=" + taxiLocation.getLatitude() + "," + taxiLocation.getLongitude() + "&daddr=" + run.getDestination().getLat() + "," + run.getDestination().getLng() + "&mode=driving";
                } else {
                    mapsUri = "http://maps.google.com/maps?saddr=" + taxiLocation.getLatitude() + "," + taxiLocation.getLongitude() + "&daddr=" + "" + "&mode=driving";
                }

                mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUri));
            }

        } else {

            // Before the run starts, the Google Maps intent is built only when com.waze is not
            // installed, so an installed com.waze app opens directly without a chooser.
            if (BLLUtil.isAppInstalled(getActivity(), "com.waze")) {

                String wazeUri = "waze://?ll=" + run.getLatitude() + "," + run.getLongitude() + "&navigate=yes";

                wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUri));

            } else {

                final Location taxiLocation = PreferenceHelper.getLastLocation(getActivity());

                if (taxiLocation != null) {
                    String mapsUri = "http://maps.google.com/maps?saddr=" + taxiLocation.getLatitude() + "," + taxiLocation.getLongitude() + "&daddr=" + run.getLatitude() + "," + run.getLongitude() + "&mode=driving";

                    mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUri));
                }

            }

        }

        if (mapsIntent != null) {

            // EXTRA_INITIAL_INTENTS places the com.waze intent in the chooser next to the apps
            // that handle the maps URI.
            Intent chooserIntent = Intent.createChooser(mapsIntent, "Abrir com...");

            if (wazeIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ wazeIntent });
            }

            startActivity(chooserIntent);

        } else if (wazeIntent != null) {

            startActivity(wazeIntent);

        }

    }

    /**
     * Camera zoom shared by moveToMyLocation, changePinPosition and setCameraPosition;
     * setCameraPosition overwrites it with a fitted value, 16.5 during a call or 15 otherwise.
     */
    private float mZoom = 15f;

    /**
     * True while the camera should follow each location update; a map touch clears it and the
     * my-location button sets it again.
     */
    private boolean mCameraChangePosition = true;

    /**
     * Re-enables camera following, moves the pin to the last known fix and jumps the camera there
     * at the current zoom; without a fix or a map only the flag changes.
     */
    @OnClick(R.id.btnMyLocation)
    public void moveToMyLocation() {

        mCameraChangePosition = true;

        if (mTaxiLastLocation != null && mGoogleMap != null) {
            changePinPosition(mTaxiLastLocation);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mTaxiLastLocation.getLatitude(),
                            mTaxiLastLocation.getLongitude()), mZoom));
        }

    }

    /**
     * The CheckBox has already toggled itself when this runs, so checked is the state the driver
     * asked for; the box is flipped straight back and changes only after the dialogs confirm. An
     * unchecked box tapped gives checked true, is reset to unchecked, and the accept dialog
     * followed by resultPromo checks it and sends accept true for category 42.
     */
    @OnClick(R.id.checkboxActivePromotion)
    public void activePromotion(final CheckBox view) {

        // Each click starts a fresh request list; the shared itemRequest is appended only once a
        // choice is confirmed.
        request.clear();

        boolean checked = view.isChecked();
        view.setChecked(!checked);

        if (checked) {

            // Only result 2 goes on to the promotion explanation, whose close runs resultPromo;
            // any other answer leaves the box as it was.
            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), "Corridas com desconto", "Deseja aceitar corridas com desconto?", "Não", -1, "Sim", -3, new TalvotecDialog.DialogResult() {
                @Override
                public void result(int result, String info) {
                    switch (result) {

                        case 2:

                            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.title_promo, R.string.message_promo, R.string.f_ok, TalvotecDialog.TIME_15_SECONDS_BLUE, resultPromo);
                            break;

                        default:

                            break;
                    }
                }
            });


        } else {

            // Runs as the switch-off dialog opens, before the driver answers, so stored
            // configurations are deleted whichever answer follows.
            Configurations.deleteAll(Configurations.class);

            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), "Corridas com desconto", "Deseja parar de receber corridas com desconto?", "Não", -1, "Sim", -3, new TalvotecDialog.DialogResult() {
                @Override
                public void result(int result, String info) {
                    switch (result) {

                        case 2:

                            // Confirmed switch-off: clears Global's configurations, records false
                            // as the chosen state and sends accept false for category 42.
                            Global.getInstance().setConfigurations(null);

                            itemRequest.setAccept(false);
                            mCheckboxActivePromotionBool = false;
                            view.setChecked(false);

                            mTextViewLabelPromo.setText("Promo Desativado");

                            itemRequest.setCatgoryId(42L);
                            request.add(itemRequest);

                            DriverAPIClient.getInstance().firstAcceptCategory(request, mFirstAcceptCallBack);

                            break;

                        default:

                            break;
                    }
                }
            });


        }

    }

    /**
     * Runs for any result of the explanation dialog: records true as the chosen state, checks the
     * box, sets the on label and sends accept true for category 42 through firstAcceptCategory.
     */
    private TalvotecDialog.DialogResult resultPromo = new TalvotecDialog.DialogResult() {

        @Override
        public void result(int result, String info) {

            itemRequest.setAccept(true);
            mCheckboxActivePromotionBool = true;
            mCheckboxActivePromotion.setChecked(true);

            mTextViewLabelPromo.setText("Promo Ativado");

            itemRequest.setCatgoryId(42L);
            request.add(itemRequest);

            DriverAPIClient.getInstance().firstAcceptCategory(request, mFirstAcceptCallBack);

        }

    };

    /**
     * Handles the first-accept check. True leads to getTerms; false sends the secondary-category
     * update with the chosen state in a fresh list, leaving the shared request list untouched.
     * Errors only close the loading indicator.
     */
    private ResultCallback<Boolean> mFirstAcceptCallBack = new ResultCallback<Boolean>() {

        @Override
        public void success(Boolean response) {

            MainActivity activity = (MainActivity) getActivity();

            if (activity != null) {

                if (response) {

                    getTerms();

                } else {

                    ArrayList<AtualizaCategoriaSecundariaRequest> request = new ArrayList<>();

                    AtualizaCategoriaSecundariaRequest itemRequest = new AtualizaCategoriaSecundariaRequest();

                    request.clear();
                    itemRequest.setAccept(mCheckboxActivePromotionBool);
                    itemRequest.setCatgoryId(42L);
                    request.add(itemRequest);

                    DriverAPIClient.getInstance().atualizaCategoriaSecundaria(request, mActivePromotionCallBack);



                }

            }

        }

        @Override
        public void error(RestError restError) {

            if (getActivity() != null) {
                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
            }

        }

    };


    /**
     * After the category update succeeds, a user who has accepted both contract and terms gets the
     * checkbox set to the chosen state; otherwise the box is left alone.
     */
    private ResultCallback<Void> mActivePromotionCallBack = new ResultCallback<Void>() {

        @Override
        public void success(Void aVoid) {

            MainActivity activity = (MainActivity) getActivity();

            if (activity != null) {

                User user = Global.getInstance().getCurrentUser();

                if (user != null && user.isAcceptedContract() && user.isAcceptedTerms()) {

                    notAcceptTermsPromotion(mCheckboxActivePromotionBool);

                }

            }

        }

        @Override
        public void error(RestError restError) {

            if (getActivity() != null) {
                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
            }

        }

    };

    /**
     * Tapping the surrounding frame toggles the box first, so activePromotion sees the same state
     * change a direct tap on the box would give.
     */
    @OnClick(R.id.frameLayoutAccpetPromotion)
    public void frameLayoutClick() {
        mCheckboxActivePromotion.toggle();
        activePromotion(mCheckboxActivePromotion);
    }


    /**
     * Sends accept true for category 42 only when the current user has accepted both contract and
     * terms; it builds its own list instead of using the shared one.
     */
    private void acceptPromotion(){

        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {

            User user = Global.getInstance().getCurrentUser();

            if (user != null && user.isAcceptedContract() && user.isAcceptedTerms()) {

                ArrayList<AtualizaCategoriaSecundariaRequest> request = new ArrayList<>();

                AtualizaCategoriaSecundariaRequest itemRequest = new AtualizaCategoriaSecundariaRequest();

                request.clear();
                itemRequest.setAccept(true);
                itemRequest.setCatgoryId(42L);
                request.add(itemRequest);

                DriverAPIClient.getInstance().atualizaCategoriaSecundaria(request, mActivePromotionCallBack);

            }

        }

    }


    /**
     * Fetches the user's terms state and merges it into Global's user. Only when neither contract
     * nor terms is accepted does it call forwardUserToNextScreen, which in that case opens the
     * terms-promotion screen; a null body shows an unknown-error dialog instead.
     */
    public void getTerms() {

        final MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {

            TermAPIClient.getInstance().getTerm(new RestCallback<User>() {

                @Override
                public void failure(RestError restError) {

                    RestUtils.handleError(activity, restError);

                }


                @Override
                public void successApi(User dtoUser, Response response) {

                    if (dtoUser != null) {

                        User user = Global.getInstance().updateUserTerms(dtoUser);

                        if (!user.isAcceptedContract() && !user.isAcceptedTerms()) {
                            forwardUserToNextScreen(user);
                        }

                    } else {
                        TalvotecDialog.openDialog(activity, getString(R.string.f_error), getString(R.string.f_unknown), getString(R.string.f_ok), 0);
                    }
                }
            });

        }

    }

    /**
     * Sets the checkbox to the given state when the activity and box exist; the label text is not
     * updated here.
     */
    public void notAcceptTermsPromotion(boolean accept) {

        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {

            if (mCheckboxActivePromotion != null) {

                mCheckboxActivePromotion.setChecked(accept);

            }
        }

    }

    /**
     * A user who has accepted both contract and terms gets the promotion accepted at once; anyone
     * else is sent to the terms-promotion screen through MainActivity.
     */
    private void forwardUserToNextScreen(User user) {

        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {

            if (user.isAcceptedContract() && user.isAcceptedTerms()) {

                acceptPromotion();

            } else {

                Intent intent = new Intent(activity, TermsPromotionActivity.class);

                activity.gotToTermsPromotion(intent);

            }
        }

    }

    /**
     * Opens the open-call screen through MainActivity's circular-reveal transition, passing the
     * tapped FAB.
     */
    @OnClick(R.id.fab)
    public void openCall(View fab) {

        Intent intent = new Intent(getActivity(), OpenCallActivity.class);

        ((MainActivity) getActivity()).goToWithCircularReveal(intent, fab);

    }

    /**
     * Shows the preset-message picker, reusing one instance and skipping when it is already shown;
     * the chosen id goes to sendMessageToServer, which ignores ids of 0 or less.
     */
    @OnClick(R.id.send_message)
    public void sendMessage() {

        if (mMessageReason == null) {
            mMessageReason = new MessageDialogFragment();
        }

        if (!(mMessageReason.isVisible() || mMessageReason.isAdded())) {

            mMessageReason.setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mMessageReason.dismiss();

                    sendMessageToServer(mMessageReason.getSelectedId());

                }
            });

            mMessageReason.show(getActivity().getSupportFragmentManager(), TAG);

        }

    }

    /**
     * Builds a dialer URI from the phone text shown on screen and opens the dialer with it; any
     * failure is logged to Crashlytics.
     */
    @OnClick(R.id.call_colab)
    public void callColab() {

        if (getActivity() == null)
            return;

        try {

            TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), "ligar");

            DTORun run = Global.getInstance().getRun();

            // The text is the one checkCallStatus wrote, such as (11) 9999-8888.
            String phone = "tel:" + mPhone.getText();

            // For user types other than 3, every ( becomes +55 and X, x, dots, dashes, ) and
            // spaces are removed, so tel:(11) 9999-8888 becomes tel:+551199998888; for type 3 the
            // bracket is removed too, giving tel:1199998888.
            if (run != null && run.getUserType() != 3) {

                phone = phone.replace('X', ' ').replace('x', ' ')
                        .replace('.', ' ').replace('-', ' ')
                        .replace("(", "+55").replace(')', ' ').replaceAll(" ", "");

            } else {

                phone = phone.replace('X', ' ').replace('x', ' ')
                        .replace('.', ' ').replace('-', ' ')
                        .replace('(', ' ').replace(')', ' ').replaceAll(" ", "");
            }

            // ACTION_DIAL only fills in the dialer; the driver still places the call.
            Intent iDial = new Intent(Intent.ACTION_DIAL);
            iDial.setData(Uri.parse(phone));
            startActivity(iDial);

        } catch (Exception ex) {

            Crashlytics.logException(ex);

        }

    }

    /**
     * Builds the fare request for the finished call and, on success, opens payment with the
     * server's values. A virtual taximeter sends base, per-km, time and discount values, taken
     * from Global's tax when its km value is non-zero and otherwise from the run's own tax, plus
     * the last position when stored; a non-virtual run goes to payment with no values and no
     * request.
     */
    public void getTaximeterValues() {

        final DTORun run = Global.getInstance().getRun();

        RestParams params = new RestParams(getActivity());
        params.put("ChamadaId", String.valueOf(run.getCallId()));

        if (run.isTaximeterVirtual()) {

            TrackingTax tax = Global.getInstance().getTax();

            if (tax != null) {

                if (tax.getKmValue() != 0) {
                    params.put("ValorBandeirada", String.valueOf(tax.getBaseValue()));
                    params.put("ValorKM", String.valueOf(tax.getKmValue()));
                    params.put("ValorTempo", String.valueOf(tax.getTimeValue()));
                    params.put("PercentualDesconto", String.valueOf(tax.getPercValue()));
                } else {
                    params.put("ValorBandeirada", String.valueOf(run.getTax().getBaseValue()));
                    params.put("ValorKM", String.valueOf(run.getTax().getKmValue()));
                    params.put("ValorTempo", String.valueOf(run.getTax().getTimeValue()));
                    params.put("PercentualDesconto", String.valueOf(run.getTax().getPercValue()));
                }

            } else {
                params.put("ValorBandeirada", String.valueOf(run.getTax().getBaseValue()));
                params.put("ValorKM", String.valueOf(run.getTax().getKmValue()));
                params.put("ValorTempo", String.valueOf(run.getTax().getTimeValue()));
                params.put("PercentualDesconto", String.valueOf(run.getTax().getPercValue()));
            }

            Location mCurrentLocation = PreferenceHelper.getLastLocation(getActivity());

            if (mCurrentLocation != null) {
                params.put("Latitude", String.valueOf(mCurrentLocation.getLatitude()));
                params.put("Longitude", String.valueOf(mCurrentLocation.getLongitude()));
            }

            TaximeterAPIClient.getInstance().taximeter(params, new RestCallback<TaximeterValues>() {

                @Override
                public void failure(RestError restError) {

                    // The loading indicator was started by finishRun and is closed on both
                    // outcomes.
                    LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();

                    RestUtils.handleError(getActivity(), restError);

                }


                @Override
                public void successApi(TaximeterValues values, Response response) {

                    LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
                    goToPayment(values);

                }

            });

        } else {
            goToPayment(null);
        }

    }

    /**
     * Opens PaymentActivity with the taximeter values (null when there are none) and drops the
     * call and message observers, nulling them so onResume registers them again after payment.
     */
    private void goToPayment(TaximeterValues values) {

        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {

            try {
                Intent payIntent = new Intent(activity, PaymentActivity.class);
                Bundle bnd = new Bundle();
                bnd.putSerializable(PaymentActivity.BUNDLE_TAXIMETER_VALUES, values);
                payIntent.putExtras(bnd);

                activity.startActivity(payIntent);

                if (mCallObserver != null) {
                    mCallObserver.unregister(Global.getInstance());
                    mCallObserver = null;
                }

                if (mMessageObserver != null) {
                    mMessageObserver.unregister(Global.getInstance());
                    mMessageObserver = null;
                }
            } catch (Exception ex) {

                TalvotecTrackerUtils.getsInstance().sendCrash(ex);

            }

        }

    }

    /**
     * Stores the circular-reveal origin: x at the centre of the FAB, y at its top plus half the
     * status-bar height. A FAB at (900, 1600), 160 px wide, with a 72 px status bar gives (980,
     * 1636). The second reveal point is reset to (0, 0).
     */
    public void getLocations() {
        final int[] fabPosition = new int[2];
        mOpenCall.getLocationOnScreen(fabPosition);

        int cx = fabPosition[0] + (mOpenCall.getWidth() / 2);
        int cy = fabPosition[1] + (AnimationHelper.getStatusBarHeight(getActivity())/2);

        PreferenceHelper.storeCircularRevealFirst(getActivity(), cx, cy);
        PreferenceHelper.storeCircularRevealSecond(getActivity(), 0, 0);
    }

    /**
     * Turns a fix's accuracy and age into the GPS bar. The score is the age in whole seconds plus
     * the accuracy minus 10, floored at 0 and otherwise halved; a fix 4 s old with accuracy 30
     * scores (4 + 30 - 10) / 2 = 12.
     */
    private void setAccuracy(float accuracy, long when) {

        if (getActivity() == null)
            return;

        // The age is divided as a long, so it is truncated to whole seconds before the float sum.
        float acc = (System.currentTimeMillis() - when) / 1000 + accuracy - 10;

        if (acc < 0) {
            acc = 0;
        } else {
            acc = acc / 2;
        }

        if (prgGPS != null) {

            // percentage is 1 for score 0 and drops by 0.01 per whole point: score 12 gives 0.88.
            // The bar height is percentage times 28 dp.
            float percentage = (100 - (int) acc) / 100f;

            // A score above 100 (age plus accuracy above 210) pins the bar at 2 dp with colour
            // (255, 150, 0); a score of 93 or more, whose height would fall under 2 dp, also pins
            // it at 2 dp with (255, 175, 0).
            if (acc > 100) {

                prgGPS.getLayoutParams().height = (int) BLLUtil.convertDpToPx(getActivity().getApplicationContext(), 2);
                prgGPS.setBackgroundColor(Color.argb(255, 255, 150, 0));

            } else if ((percentage * 28f) < 2f) {

                prgGPS.getLayoutParams().height = (int) BLLUtil.convertDpToPx(getActivity().getApplicationContext(), 2);
                prgGPS.setBackgroundColor(Color.argb(255, 255, 175, 0));

            } else {

                if (getActivity() != null) {

                    // Score 12 gives (int)(0.88 × 28) = 24 dp.
                    prgGPS.getLayoutParams().height = (int) BLLUtil.convertDpToPx(
                            getActivity().getApplicationContext(), (int) (percentage * 28f));

                    // Colour ramp: below 0.25 maps to 0, above 0.75 to 1, and in between to (p -
                    // 0.25) × 2. Red is (1 - p) × 204 + 51 with green fixed at 204, so 0.88 maps
                    // to 1 and red 51, while 0.5 maps to 0.5 and red 153.
                    if (percentage < 0.25f) {
                        percentage = 0.0f;
                    } else if (percentage > 0.75) {
                        percentage = 1f;
                    } else {
                        percentage = (percentage - 0.25f) * 2f;
                    }

                    prgGPS.setBackgroundColor(Color.argb(255, (int) ((1 - percentage) * 204f) + 51, 204, 0));

                }

            }

            // Setting the same params back makes the view request a new layout with the changed
            // height.
            prgGPS.setLayoutParams(prgGPS.getLayoutParams());
        }
    }

    /**
     * Rebuilds the screen from Status.getCurrent() and Global's run; animate selects animated or
     * immediate view changes. It returns early when there is no activity or MainActivity has no
     * toolbar.
     */
    public void checkCallStatus(boolean animate) {

        if (getActivity() == null || ((MainActivity) getActivity()).mToolbar == null)
            return;

        final DTORun run = Global.getInstance().getRun();

        // Busy keeps its own colour; every other state starts from the primary colour and the
        // branches below may override it.
        if (Status.getCurrent() != Status.Busy) {
            ((MainActivity) getActivity()).mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }

        switch (Status.getCurrent()) {
            case OnTheWay:
            case OnRun:

                updateLayoutPromotion(false);

                // A run already waiting for payment goes straight to payment and skips the rest of
                // the layout.
                if (run.getStatus() != null && run.getStatus().equals(RunStatus.WAITING_PAYMENT)) {

                    goToPayment(null);

                    return;
                }
                // checkRunInfo returns false after starting a fetch of the missing data; its
                // success calls back into this method, so this pass stops here.
                if (run.isTaximeterVirtual()) {
                    if (!checkRunInfo())
                        return;
                }

                // The success dialog appears once per run, because showSuccess sets the preference
                // flag before showing.
                if (Status.getCurrent() == Status.OnTheWay && !PreferenceHelper.isSuccessDialogShowed(getActivity())) {
                    showSuccess();
                }

                configPinMap(run);

                // The start-run timer runs only while on the way; once on run it is stopped.
                if (Status.getCurrent() == Status.OnTheWay) {
                    startRunTimer();
                } else {

                    stopRunTimer();

                }

                mMapStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

                ((MainActivity) getActivity()).getToolbar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryNewCall));
                ((TalvotecActivity) getActivity()).setActionBarTitle(run.getUserName());

                // The destination row appears only after the run has started and when the
                // destination has a non-empty address.
                if(run.isStarted() && run.getDestination() != null && !TextUtils.isEmpty(run.getDestination().getAddress())) {

                    mDestinationAddress.setText(run.getDestination().getAddress());
                    mDestination.setVisibility(View.VISIBLE);

                } else {
                    mDestination.setVisibility(View.GONE);
                }

                if(run != null) {

                    // User type 4 hides the send-message button; other types show the message and
                    // phone area.
                    if (run.getUserType() == 4) {
                        mSend_message.setVisibility(View.GONE);
                    } else {
                        mMessagePhoneLayout.setVisibility(View.VISIBLE);
                        mSend_message.setVisibility(View.VISIBLE);
                        mTextMessageLabel.setVisibility(View.VISIBLE);
                    }

                }

                // The phone text is (area) number when an area exists, so area 11 and number
                // 9999-8888 give (11) 9999-8888. The call button shows when user data is not
                // hidden or the user type is 4, and the number itself only while on run.
                if (!TextUtils.isEmpty(run.getPhoneNumber())) {
                    String phone = "";

                    if (!TextUtils.isEmpty(run.getPhoneArea())) {
                        phone = "(" + run.getPhoneArea() + ") ";
                    }

                    phone += run.getPhoneNumber();

                    mPhone.setText(phone);

                    if (!run.getHideUserData() || run.getUserType() == 4) {

                        mMessagePhoneLayout.setVisibility(View.VISIBLE);

                        mPhoneLayout.setVisibility(View.VISIBLE);

                        if (Status.getCurrent() == Status.OnRun) {
                            mPhone.setVisibility(View.VISIBLE);
                        } else {
                            mPhone.setVisibility(View.GONE);
                        }

                    }

                }

                if (run.getOrigin() != null) {
                    mInCallAddress.setText(run.getOrigin().getAddress());

                    // The reference line is shown only when non-empty, prefixed with the reference
                    // label.
                    if (run.getOrigin().getReference() != null && !TextUtils.isEmpty(run.getOrigin().getReference())) {

                        String reference = getString(R.string.reference) + " " + run.getOrigin().getReference();

                        mInCallReference.setText(reference);
                        mInCallReference.setVisibility(View.VISIBLE);

                    } else {
                        mInCallReference.setVisibility(View.GONE);
                    }

                }

                mLayoutStatusFree.setVisibility(View.GONE);
                mLayoutStatusFree.setVisibility(View.GONE);
                mLayoutStatusInCall.setVisibility(View.VISIBLE);

                // On run the busy/free button goes and the message bar is centred; on the way the
                // button stays, later as the cancel button, and the bar is aligned left.
                if (Status.getCurrent() == Status.OnRun) {
                    if (animate) {
                        AnimationHelper.hideViewByScaleOvershoot(mChangeBusyFree, getActivity(), null);
                    } else {
                        mChangeBusyFree.setVisibility(View.GONE);
                    }

                    mTextMessageLabel.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMessagePhoneLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    mMessagePhoneLayout.setLayoutParams(params);

                } else {

                    mChangeBusyFree.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMessagePhoneLayout.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    mMessagePhoneLayout.setLayoutParams(params);

                }

                // A null location leaves the distance in changeStatus at 0, below its threshold,
                // so on the way with the run not started the start button is made visible and the
                // timer started if it was hidden.
                changeStatus(null);

                // Animated: the FAB shrinks away before the call options appear, and the busy/free
                // button shrinks, takes the cancel text and grows back only when not on run.
                if (animate) {

                    AnimationHelper.hideViewByScaleOvershoot(mOpenCall, getActivity(), new AnimationHelper.AnimationEnd() {

                        @Override
                        public void onAnimationEnd() {
                            mCurrentCallOptions.setVisibility(View.VISIBLE);
                            AnimationHelper.animateView(mChangeStatus, 0);
                            AnimationHelper.animateView(mCallRoute, 50);
                        }

                    });

                    AnimationHelper.hideViewByScaleOvershoot(mChangeBusyFree, getActivity(), new AnimationHelper.AnimationEnd() {

                        @Override
                        public void onAnimationEnd() {

                            mChangeBusyFree.setText(getString(R.string.f_to_cancel));

                            if (Status.getCurrent() != Status.OnRun) {
                                AnimationHelper.animateView(mChangeBusyFree, 0);
                            }

                        }

                    });

                } else {

                    // Immediate version of the same end state.
                    mChangeBusyFree.setText(getString(R.string.f_to_cancel));

                    if (Status.getCurrent() == Status.OnRun) {
                        mChangeBusyFree.setVisibility(View.GONE);
                    }

                    mOpenCall.setVisibility(View.GONE);
                    mCallRoute.setVisibility(View.VISIBLE);
                    mCurrentCallOptions.setVisibility(View.VISIBLE);

                }

                break;
            // Unknown with no active request and a logged-in driver forces a logout.
            case Unknown:

                if (Global.getInstance().getRun().getIdRequest() == 0 && Global.getInstance().getCurrentUser() != null && Global.getInstance().getCurrentUser().getIdDriver() != 0) {
                    ((MainActivity) getActivity()).logout();
                }

                break;
            case Free:

                // Free: the promotion switch may show, the timer, pickup marker, route and stored
                // route points are cleared, and the busy panel hides if still visible.
                updateLayoutPromotion(true);

                stopRunTimer();
                removeColabPin();
                PreferenceHelper.storeRoutePoints(getActivity(), null);

                if (mBusyLayout.getVisibility() == View.VISIBLE) {
                    hideBusyLayout();
                }

                mMapStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                ((MainActivity) getActivity()).getToolbar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                ((TalvotecActivity) getActivity()).setActionBarTitle("");

                resetButtons(animate);

                // Clears the payed flag once a paid run is seen.
                if (PreferenceHelper.showPayed(getActivity()) && run != null && run.isPayed()) {
                    PreferenceHelper.storeShowPayed(getActivity(), false);
                }

                // runCanceled clears Global's run and shows its dialog only while the activity is
                // visible and the canceled flag is unset.
                if (!PreferenceHelper.isCanceledDialogShowed(getActivity())) {
                    runCanceled();
                }

                break;
            case Busy:

                stopRunTimer();
                ((MainActivity) getActivity()).mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.busy_color));
                removeColabPin();

                // The busy panel is set up once; the countdown starts only if none is running.
                if (mBusyLayout.getVisibility() != View.VISIBLE) {

                    mChangeBusyFree.setVisibility(View.GONE);
                    mOpenCall.setVisibility(View.GONE);

                    mBusyLayout.setVisibility(View.VISIBLE);

                    if (mAsync == null) {
                        scheduleTask();
                    }

                }

                break;
            // Calling: clears the in-call views and hands over to newCallReceived to open the call
            // screen.
            case Calling:

                stopRunTimer();

                removeColabPin();

                mMapStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                ((MainActivity) getActivity()).getToolbar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                ((TalvotecActivity) getActivity()).setActionBarTitle("");

                resetButtons(animate);

                newCallReceived();

                break;
        }

    }

    /**
     * Starts the start-run timer only if none is running, so the repeated calls from
     * checkCallStatus and changeStatus leave one timer.
     */
    public void startRunTimer() {

        if (mShowStartRunTimer == null) {

            mShowStartRunTimer = new TimerUtils(getActivity(), getActivity(), true);
            mShowStartRunTimer.setStartDelay(0);
            mShowStartRunTimer.setTimerInterval(START_RUN_TIMER_INTERVAL);
            mShowStartRunTimer.startTimer(new TimerUtils.OnTimeReached() {
                @Override
                public void timeReached() {
                    showStartRunDialog();
                }
            });
        }

    }



    /**
     * Nulling the field lets startRunTimer create a new timer later.
     */
    public void stopRunTimer() {

        if (mShowStartRunTimer != null) {
            mShowStartRunTimer.stopTimer();
            mShowStartRunTimer = null;
        }

    }

    /**
     * Timer tick while on the way. It does nothing for a missing run, a run without call id or
     * already started, or when no location is stored; close to the pickup it prompts, farther away
     * it refreshes the start button through changeStatus.
     */
    public void showStartRunDialog() {

        DTORun run = Global.getInstance().getRun();

        if (run == null || run.getCallId() == null || run.isStarted() || getActivity() == null)
            return;

        final Location location = PreferenceHelper.getLastLocation(getActivity());

        if (location == null)
            return;

        // Near the pickup point: ask to start the run, bringing the app to front if needed
        if (BLLUtil.distance(location.getLatitude(), location.getLongitude(), run.getLatitude(),
                run.getLongitude()) < 100) {

            // With the screen hidden it unlocks, leaves needsShowDialog for onResume and brings
            // MainActivity to the front as a single top instance; starting from the base context
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!ON_SCREEN) {

                BLLUtil.unlockScreen(getActivity());

                needsShowDialog = true;

                Intent i = MainActivity_.intent(getActivity()).get();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().getBaseContext().startActivity(i);

            } else {
                startRun();
            }

        } else {
            showStartButton(location);
        }

    }

    private void showStartButton(Location location) {
        changeStatus(location);
    }

    /**
     * Adds the pickup marker once per run when the origin has non-zero coordinates, and draws the
     * route to it from stored points when PreferenceHelper has some, otherwise from the directions
     * API. A started run removes the pickup marker and route instead.
     */
    private void configPinMap(DTORun run) {
        if (mGoogleMap == null || run == null || run.getOrigin() == null)
            return;

        if (run.isStarted()) {
            removeColabPin();
        } else if (mColabPin == null && run.getOrigin().getLat() != 0 && run
                .getOrigin().getLng() != 0) {
            LatLng mColabPosition = new LatLng(run.getOrigin().getLat(), run.getOrigin().getLng());

            MarkerOptions moColab = new MarkerOptions();
            moColab.draggable(false);
            moColab.flat(false);
            moColab.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
            moColab.anchor(0.5f, 0.95f);
            moColab.position(mColabPosition);

            mColabPin = mGoogleMap.addMarker(moColab);

            ArrayList<LatLng> routeList = PreferenceHelper.restoreRoutePoints(getAppApplication());

            if (routeList != null && routeList.size() > 0) {
                drwRoute(routeList);
            } else {
                if (mColabPosition.latitude != 0 && mColabPosition.longitude != 0)
                    getRoute(mColabPosition);
            }
        }
    }

    /**
     * Needs a known taxi location. It builds one point list from the first leg of the first route:
     * for each step its start point, its decoded polyline points, then its end point. A non-empty
     * list is stored for later redraws and drawn; failures and empty results draw nothing.
     */
    private void getRoute(LatLng mColabPosition) {

        if (mTaxiLastLocation != null) {

            final LatLng taxiPosition = new LatLng(mTaxiLastLocation.getLatitude(), mTaxiLastLocation.getLongitude());

            GoogleAPIClient.getInstance().getDirections(taxiPosition, mColabPosition, new RestCallback<DirectionResults>() {
                @Override
                public void failure(RestError restError) {

                }

                @Override
                public void successApi(DirectionResults directionResults, Response response) {

                    ArrayList<LatLng> routelist = new ArrayList<>();

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    builder.include(taxiPosition);


                    if (directionResults.getRoutes().size() > 0) {
                        DirectionResults.Route routeA = directionResults.getRoutes().get(0);

                        if (routeA.getLegs().size() > 0) {
                            List<DirectionResults.Steps> steps = routeA.getLegs().get(0).getSteps();

                            DirectionResults.Legs legs = routeA.getLegs().get(0);

                            for (int i = 0; i < steps.size(); i++) {
                                final DirectionResults.Steps step = steps.get(i);

                                DirectionResults.Location location = step.getStart_location();

                                routelist.add(new LatLng(location.getLat(), location.getLng()));

                                String polyline = step.getPolyline().getPoints();

                                ArrayList<LatLng> decodelist = BLLGoogleAPI.decodePoly(polyline);

                                routelist.addAll(decodelist);

                                location = step.getEnd_location();

                                final LatLng pos = new LatLng(location.getLat(), location.getLng());

                                builder.include(pos);

                                routelist.add(pos);

                            }

                        }

                    }

                    if (routelist.size() > 0) {

                        PreferenceHelper.storeRoutePoints(getActivity(), routelist);

                        drwRoute(routelist);

                    }


                }

            });

        }
    }

    private void interestPoints(){
        DriverAPIClient.getInstance().getInterestPoints(mCallbackInterestPoints);
    }

    Polyline mRoutePolyline;

    /**
     * The route polyline is removed only together with the pin, since configPinMap draws them as a
     * pair.
     */
    private void removeColabPin() {
        if (mColabPin != null) {
            mColabPin.remove();
            mColabPin = null;

            if (mRoutePolyline != null) {
                mRoutePolyline.remove();
                mRoutePolyline = null;
            }
        }
    }

    /**
     * Draws the points as one 10 px blue polyline and keeps it in mRoutePolyline so removeColabPin
     * can remove it; needs the activity, the map and at least one point.
     */
    private void drwRoute(ArrayList<LatLng> routeList) {

        MainActivity activity = (MainActivity) getActivity();

        if (activity != null && mGoogleMap != null && !routeList.isEmpty()) {

            final PolylineOptions rectLine = new PolylineOptions().width(10).color(ContextCompat.getColor(activity, R.color.blue));

            for (int i = 0; i < routeList.size(); i++) {
                rectLine.add(routeList.get(i));
            }

            mRoutePolyline = mGoogleMap.addPolyline(rectLine);

        }

    }

    /**
     * Closes the loading indicator, then adds a fixed marker for each returned point when the map
     * exists; these markers are not kept in any field.
     */
    ResultCallback<List<DTOPointInterest>> mCallbackInterestPoints = new ResultCallback<List<DTOPointInterest>>() {
        @Override
        public void success(List<DTOPointInterest> dtoPointInterest) {
            if (getActivity() != null) {
                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
            }

            if (dtoPointInterest != null && getActivity() != null) {
                for (DTOPointInterest points : dtoPointInterest) {
                    final LatLng taxiPosition = new LatLng(points.getLatitude(), points.getLongitude());

                    MarkerOptions mo = new MarkerOptions();
                    mo.draggable(false);
                    mo.flat(false);
                    mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.ponto_interesse_talvotec));
                    mo.anchor(0.5f, 0.95f);
                    mo.position(taxiPosition);

                    if (mGoogleMap != null)
                        mGoogleMap.addMarker(mo);
                }
            }

        }

        @Override
        public void error(RestError restError) {
            if (getActivity() != null) {
                LoadingUtils.getsInstance(getActivity(), getActivity()).endLoading();
            }
        }
    };

    /**
     * Shows the oldest queued message only when the screen is on and no other dialog is open, then
     * deletes it, so later messages wait for the next check. Answering with result 2 opens the
     * message picker.
     */
    public void checkReceivedMessage() {

        DTORun run = Global.getInstance().getRun();

        if (run.getMessages().size() > 0 && ((TalvotecActivity) getActivity()).getDialogs().size() == 0 && ON_SCREEN) {

            DTOMessage msg = run.getMessages().get(0);

            TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.drawable.message_blue, true, getString(R.string.f_run_user_message), msg.getName(), null, getString(R.string.f_ok), 0, getString(R.string.f_run_answer), -3, new TalvotecDialog.DialogResult() {

                @Override
                public void result(int result, String info) {

                    if (result == 2) {
                        sendMessage();
                    }
                }
            });

            // Deleted as soon as the dialog opens, whatever the driver answers.
            run.getMessages().get(0).delete();

        }

    }

    /**
     * Returns true when the run has a phone number, an origin and a user name and Global's tax has
     * non-zero base, km and time values. Otherwise it fetches the run, stores it (with its tax for
     * virtual taximeters), reruns checkCallStatus and returns false now; a failed fetch leaves the
     * screen as it is.
     */
    private boolean checkRunInfo() {

        DTORun run = Global.getInstance().getRun();

        boolean getRun = false;

        TrackingTax tax = Global.getInstance().getTax();

        if (TextUtils.isEmpty(run.getPhoneNumber())) {
            getRun = true;
        } else if (run.getOrigin() == null) {
            getRun = true;
        } else if (TextUtils.isEmpty(run.getUserName())) {
            getRun = true;
        } else if (tax == null || tax.getBaseValue() == 0 || tax.getKmValue() == 0 || tax.getTimeValue() == 0) {
            getRun = true;
        }

        if (getRun) {

            RunAPIClient.getInstance().getRun(run.getCallId(), new RestCallback<DTORun>() {

                @Override
                public void failure(RestError restError) {

                }

                @Override
                public void successApi(DTORun dtoRun, Response response) {

                    dtoRun.adjustAddress();
                    Global.getInstance().setRun(dtoRun);

                    if (dtoRun.isTaximeterVirtual()) {
                        Global.getInstance().setTax(dtoRun.getTax());
                    }

                    checkCallStatus(false);

                }

            });
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns the bottom area to the free layout: animated or immediate when the in-call layout
     * was showing, immediate otherwise. The phone text, message bar and destination row are
     * cleared in every case.
     */
    private void resetButtons(boolean animate) {

        if (mLayoutStatusInCall.getVisibility() == View.VISIBLE) {
            if (animate) {

                AnimationHelper.hideViewByScaleOvershoot(mCallRoute, getActivity(), null);
                AnimationHelper.hideViewByScaleOvershoot(mChangeStatus, getActivity(), null);

                AnimationHelper.animateView(mOpenCall, getResources().getInteger(android.R.integer.config_shortAnimTime));
                AnimationHelper.hideViewDelay(mLayoutStatusInCall, getResources().getInteger(android.R.integer.config_shortAnimTime));

                AnimationHelper.hideViewByScaleOvershoot(mChangeBusyFree, getActivity(), new AnimationHelper.AnimationEnd() {

                    @Override
                    public void onAnimationEnd() {

                        mChangeBusyFree.setText(getString(R.string.f_free_set_busy));
                        AnimationHelper.animateView(mChangeBusyFree, 0);

                    }
                });

            } else {
                mCallRoute.setVisibility(View.GONE);
                mChangeStatus.setVisibility(View.GONE);
                mLayoutStatusInCall.setVisibility(View.GONE);
                mOpenCall.setVisibility(View.VISIBLE);

                mChangeBusyFree.setText(getString(R.string.f_free_set_busy));
                mChangeBusyFree.setVisibility(View.VISIBLE);
            }

        } else {
            mOpenCall.setVisibility(View.VISIBLE);
            mLayoutStatusInCall.setVisibility(View.GONE);
            mChangeStatus.setVisibility(View.GONE);
            mCallRoute.setVisibility(View.GONE);
            mCurrentCallOptions.setVisibility(View.GONE);
        }

        mPhone.setText("");

        mMessagePhoneLayout.setVisibility(View.GONE);
        mDestination.setVisibility(View.GONE);

        mLayoutStatusFree.setVisibility(View.VISIBLE);

    }

    /**
     * Unregisters all three observers, stops the start-run timer and ends the busy countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCallObserver != null) {
            mCallObserver.unregister(Global.getInstance());
        }

        if (mMessageObserver != null) {
            mMessageObserver.unregister(Global.getInstance());
        }

        if (mLocationObserver != null) {
            mLocationObserver.unregister(Global.getInstance());
        }

        stopRunTimer();

        // Nulling the field ends the countdown loop at its next check.
        if (mAsync != null) {
            mAsync.cancel(false);
            mAsync = null;
        }

    }

    /**
     * Enables the my-location layer and traffic, hides the built-in location button (btnMyLocation
     * handles that), places the taxi pin from the map's location or TalvotecMapUtils' last
     * location, then builds the layout.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.setTrafficEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);


        if(googleMap.getMyLocation() != null) {
            changePinPosition(googleMap.getMyLocation());
        }else {
            Location lastKnownLocation = TalvotecMapUtils.getLastLocation(getActivity());
            if(lastKnownLocation != null) {
                changePinPosition(lastKnownLocation);
            }
        }

        checkCallStatus(false);
    }

    protected Location mTaxiLastLocation;

    /**
     * Moves the taxi pin to the given fix and stores it as mTaxiLastLocation, which getRoute,
     * moveToMyLocation and newCallReceived read.
     */
    public void changePinPosition(Location location) {

        if (getActivity() == null)
            return;

        // The accuracy bar updates only for fixes that carry an accuracy.
        if (location.hasAccuracy()) {
            setAccuracy(location.getAccuracy(), location.getTime());
        }

        mTaxiLastLocation = location;

        LatLng taxiLatLocation = new LatLng(location.getLatitude(), location.getLongitude());

        if (mTaxiPin == null) {

            MarkerOptions mo = new MarkerOptions();
            mo.draggable(false);
            mo.flat(false);
            mo.anchor(0.5f, 0.95f);
            mo.position(taxiLatLocation);

            User user = Global.getInstance().getCurrentUser();
            // Cab type 5 gets the black taxi icon.
            if (user != null && user.getCabTypeId().longValue() == 5L) {
                mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi_black));
            }else {
                mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_taxi));
            }

            mTaxiPin = TalvotecMapUtils.addPin(getActivity(), mGoogleMap, mo, false);

            if (mGoogleMap != null && taxiLatLocation != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(taxiLatLocation, mZoom));
            }
        } else {
            // An existing pin moves to the new position over 1600 ms.
            TalvotecMapUtils.movePin(getActivity(), mGoogleMap, mTaxiPin, taxiLatLocation, 1600L);
        }

    }

    protected Location mUserLastLocation;
    protected Location mCurrentLocation = null;

    /**
     * Moves the camera to the fix when the map exists and the activity is visible.
     */
    public void setCameraPosition(Location location) {

        if (mGoogleMap == null || getActivity() == null || !((TalvotecActivity)getActivity()).isActivityVisible())
            return;

        DTORun run = Global.getInstance().getRun();

        CameraPosition.Builder cameraBuilder = CameraPosition.builder().target(new LatLng(location.getLatitude(), location.getLongitude()));

        GoogleMapsUtil.convertMSToKMH(location.getSpeed());

        boolean fitBounds = false;

        if (run != null) {

            // Close to the pickup while on the way (estimated distance at most 0.5, with a user
            // location known), the zoom is fitted so both the taxi and mUserLastLocation are in
            // view.
            float distance = Global.getInstance().getRun().getEstimatedDistanceFloat(Global.getInstance());

            if (Status.getCurrent() == Status.OnTheWay && distance <= 0.5 && mUserLastLocation != null) {

                LatLngBounds.Builder llbb = LatLngBounds.builder();
                llbb.include(new LatLng(location.getLatitude(), location.getLongitude()));
                llbb.include(new LatLng(mUserLastLocation.getLatitude(), mUserLastLocation.getLongitude()));

                mZoom = GoogleMapsUtil.getBoundsZoomLevel(llbb.build(), mMapView.getWidth(), mMapView.getHeight());
                fitBounds = true;

            }

        }

        // During a call the camera animates over 1000 ms, turned to the fix's bearing, at zoom
        // 16.5 unless fitted; otherwise it jumps there flat at zoom 15.
        if (Status.getCurrent() == Status.OnRun || Status.getCurrent() == Status.OnTheWay) {

            if (!fitBounds) {
                mZoom = 16.5f;
            }

            cameraBuilder.zoom(mZoom);
            cameraBuilder.bearing(location.getBearing());

            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()), 1000, null);

        } else {

            cameraBuilder.tilt(0f);
            mZoom = 15f;

            cameraBuilder.zoom(mZoom);
            cameraBuilder.bearing(location.getBearing());

            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()));
        }
    }



    public void setShowNewCall(boolean mShowNewCall) {
        this.mShowNewCall = mShowNewCall;
    }

    /**
     * Only the new-call request code is handled; RESULT_OK rebuilds the layout animated, any other
     * result without animation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ACTIVITY_RESULT_NEW_CALL) {
            if (resultCode == Activity.RESULT_OK) {
                checkCallStatus(true);
            } else {
                checkCallStatus(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the better of the new fix and the map's own fix, moves the pin, moves the camera while
     * following is on, and rechecks the start button.
     */
    @Override
    public void locationChanged(Location newLocation) {

        Location bestLocation = newLocation;

        // On poor accuracy, prefer the map's own location when it is more accurate
        if (newLocation.hasAccuracy() && mGoogleMap != null && newLocation.getAccuracy() > 200) {

            // getMyLocation needs the layer on, so it is turned on just to read the map's fix and
            // off again.
            mGoogleMap.setMyLocationEnabled(true);

            Location mapLocation = mGoogleMap.getMyLocation();

            mGoogleMap.setMyLocationEnabled(false);

            if (mapLocation != null && mapLocation.hasAccuracy()) {

                if (mapLocation.getAccuracy() < newLocation.getAccuracy()) {
                    bestLocation = mapLocation;
                }
            }
        }

        changePinPosition(bestLocation);

        if (mCameraChangePosition) {
            setCameraPosition(bestLocation);
        }

        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(false);
        }

        // Each fix also rechecks the distance to the pickup for the start button.
        showStartButton(bestLocation);
    }


    /**
     * Sets the promotion frame's visibility and the checkbox state from a broadcast, and updates
     * the label to match the box.
     */
    @Override
    public void updateUIScreenMap(boolean visibleFrameLayoutAcceptPromotion, boolean promotionActive) {

        if(mFrameLayoutAcceptPromotion != null) {

            mFrameLayoutAcceptPromotion.setVisibility(visibleFrameLayoutAcceptPromotion ? View.VISIBLE : View.GONE);

        }

        if (mCheckboxActivePromotion != null) {
            mCheckboxActivePromotion.setChecked(promotionActive);
            if (mCheckboxActivePromotion.isChecked()) {
                mTextViewLabelPromo.setText("Promo Ativado");
            } else {
                mTextViewLabelPromo.setText("Promo Desativado");
            }
        }


    }

    /**
     * Opens NewCallActivity for the run in Global after a mock-location check. The call opens only
     * when the run exists, is not marked canceled, has a call id different from the last one
     * opened, NewCallActivity is not already active and no mock location was found. Observers are
     * dropped first and the current taxi location is passed along.
     */
    @Override
    public void newCallReceived() {

        User user = Global.getInstance().getCurrentUser();

        final TalvotecActivity activity = (TalvotecActivity) getActivity();

        if (activity != null && user != null) {

            try {

                Location location = PreferenceHelper.getLastLocation(getActivity());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    // A mock flag on either the stored fix or the last fix received here logs out;
                    // older versions show the settings dialog instead. Either way
                    // mIsFromMockProvider then blocks the call below.
                    if (location.isFromMockProvider()) {
                        mIsFromMockProvider = true;
                        ((MainActivity)getActivity()).logout();
                        throw new Exception();
                    }

                    if (mTaxiLastLocation != null && mTaxiLastLocation.isFromMockProvider()) {
                        mIsFromMockProvider = true;
                        ((MainActivity)getActivity()).logout();
                        throw new Exception();
                    }

                }else {
                    if (LocationUtils.getsInstance(getActivity()).isMockLocationRunning()) {

                        TalvotecDialog.openDialog(activity, R.string.f_mock_locations_on, R.string.f_mock_locations_cannot_be_on, R.string.f_ok, -1, new TalvotecDialog.DialogResult() {
                            @Override
                            public void result(int result, String info) {
                                try {
                                    Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                    startActivityForResult(intent, 0);
                                } catch (Exception ex) {
                                    Crashlytics.logException(ex);
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    startActivityForResult(intent, 0);
                                }
                            }
                        });
                        mIsFromMockProvider = true;
                        throw new Exception();
                    }

                }
            } catch (Exception e) {
                TalvotecTrackerUtils.getsInstance().sendCrashlyticsLog("MockLocation True Código Taxista: " + user.getIdDriver());
                Crashlytics.logException(e);
            }

            if (Global.getInstance().getRun() != null && !(Global.getInstance().isCanceled(Global.getInstance().getRun())) && Global.getInstance().getRun().getCallId() !=null && mCurrentNewCall != Global.getInstance().getRun().getCallId() && !NewCallActivity.sActive && !mIsFromMockProvider) {

                if (mCallObserver != null) {
                    mCallObserver.unregister(Global.getInstance());
                    mCallObserver = null;
                }

                if (mMessageObserver != null) {
                    mMessageObserver.unregister(Global.getInstance());
                    mMessageObserver = null;
                }

                // Remembered so repeated broadcasts for the same call do not reopen it.
                mCurrentNewCall = Global.getInstance().getRun().getCallId();

                Intent newCall = new Intent(getActivity(), NewCallActivity.class);
                newCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newCall.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Bundle bnd = new Bundle();
                bnd.putParcelable("br.com.talvotec.appmobilemotorista.ui.map.BUNDLE_CURRENT_LOCATION", mTaxiLastLocation);

                newCall.putExtras(bnd);

                startActivityForResult(newCall, ACTIVITY_RESULT_NEW_CALL);

            }

        }

    }

    /**
     * Call broadcasts rebuild the layout with animation.
     */
    @Override
    public void callStatusChanged() {

        checkCallStatus(true);

    }

    /**
     * Uploads the tracked positions stored for the current call, then requests the taximeter
     * values and goes to payment either way. Positions are deleted and tracking stopped only after
     * a successful upload; a failure logs the error message, or response is null when it has none.
     */
    @Override
    public void finishRun() {

        LoadingUtils.getsInstance(getActivity(), getActivity()).startLoading();

        final Long callId = Global.getInstance().getRun().getCallId();
        Map<Long, List<TrackingPosition>> map = TrackingUtils.getInstance().getPoints();

        final List<TrackingPosition> list = map.get(callId);

        if (list != null && list.size() > 0) {

            Log.i("ChamaouTracking", "TalvotecMapFragment");

            TrackingAPIClient.getInstance().sendAsync(callId, list, new RestCallback<Void>() {
                @Override
                public void failure(RestError restError) {

                    if(restError != null){
                        TalvotecTrackerUtils.getsInstance().logEvent(getActivity(), (restError.getMessage() != null && restError.getMessage().length() > 0) ? restError.getMessage() : "response is null");
                    }

                    getTaximeterValues();

                }

                @Override
                public void successApi(Void aVoid, Response response) {

                    TrackingUtils.delete(list);
                    TrackingUtils.getInstance().stopTracking();

                    getTaximeterValues();

                }
            });
        } else {
            getTaximeterValues();
        }

    }

    @Override
    public void runPayed(double valuePayRun, int paymentType) {

    }

    /**
     * Plays the cancel sound, shows the canceled dialog only while the activity is visible and the
     * preference flag is unset, and clears Global's run at once; the dialog's answer sets Status
     * to ForceFree.
     */
    @Override
    public void runCanceled() {

        SoundUtils.getsInstance().playCancelCallSound(getActivity());

        final TalvotecActivity wActivity = (TalvotecActivity) getActivity();

        if (wActivity.isActivityVisible() && !PreferenceHelper.isCanceledDialogShowed(wActivity)) {

            PreferenceHelper.cancelShowed(wActivity, true);

            TalvotecDialog.openDialog(wActivity, R.string.f_run_canceld, R.string.f_run_user_has_canceld, R.string.f_ok, TalvotecDialog.TIME_30_SECONDS_GREEN, new TalvotecDialog.DialogResult() {

                @Override
                public void result(int result, String info) {
                    Status.setCurrent(Status.ForceFree);
                }
            });

        }

        Global.getInstance().setRun(null);

    }

    /**
     * Type 0 is a chat message. Type 1 is a destination update, applied only when not Free, the
     * run has started, the destination has a non-zero latitude and its address differs from the
     * shown one ignoring case; the pickup marker is then replaced by one at the destination.
     */
    @Override
    public void messageReceived(int type) {

        DTORun run = Global.getInstance().getRun();

        if (type == 0) {

            checkReceivedMessage();

        } else if(type == 1){

            if (Status.getCurrent() != Status.Free && run.isStarted() && run.getDestination() != null && run.getDestination().getLat() != 0 && !isEqualsText(mDestinationAddress, run.getDestination().getAddress())) {

                if(!TextUtils.isEmpty(run.getDestination().getAddress())) {
                    mDestinationAddress.setText(run.getDestination().getAddress());
                    mDestination.setVisibility(View.VISIBLE);
                }
                LatLng mColabPosition = new LatLng(run.getDestination().getLat(), run.getDestination().getLng());

                MarkerOptions moColab = new MarkerOptions();
                moColab.draggable(false);
                moColab.flat(false);
                moColab.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
                moColab.anchor(0.5f, 0.95f);
                moColab.position(mColabPosition);

                if (mColabPin != null) {
                    mColabPin.remove();
                }
                mColabPin = mGoogleMap.addMarker(moColab);

            }

        }

    }

    /**
     * Case-insensitive comparison against the view's current text.
     */
    protected boolean isEqualsText(TextView tv, String value) {
        return tv.getText().toString().equalsIgnoreCase(value);
    }

    @Override
    public Global getAppApplication() {
        return Global.getInstance();
    }

    /**
     * Shows the call-won dialog with the run's origin address and marks it shown before
     * displaying, so checkCallStatus does not ask again. Its button sets OnTheWay, drops the
     * instance and rebuilds the layout.
     */
    public void showSuccess() {

        if (getActivity().isFinishing() || !((TalvotecActivity)getActivity()).isActivityVisible())
            return;

        DTORun run = Global.getInstance().getRun();

        PreferenceHelper.successDialogShowed(getAppApplication(), true);

        if (mSuccessDialog == null) {
            final Bundle args = new Bundle();
            args.putString(" br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment.BUNDLE_ADDRESS", run.getOrigin().getAddress());

            mSuccessDialog = new SuccessDialogFragment();
            mSuccessDialog.setArguments(args);

            mSuccessDialog.setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Status.setCurrent(Status.OnTheWay);
                    mSuccessDialog.dismiss();
                    mSuccessDialog = null;
                    checkCallStatus(false);
                }
            });
        }

        if (!mSuccessDialog.isVisible()) {

            SoundUtils.getsInstance().playWinCallSound(getActivity());

            mSuccessDialog.show(getActivity().getSupportFragmentManager(), TAG);

            SoundUtils.getsInstance().playWinCallSound(getActivity());
        }

    }

    /**
     * A missing field or denied access is rethrown as RuntimeException, so the detach fails
     * instead of going on silently.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the support library's child fragment manager so it is not reused after detach
        Field childFragmentManager = null;

        try {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Updates the in-call action button for runs that are mine and not paid. On the way and not
     * started it shows the start text, always visible for user type 4, otherwise made visible and
     * the start-run timer started once the distance to the pickup is below 50 and the button is
     * not yet visible. On run and started it shows the finish text.
     */
    public void changeStatus(Location location) {
        final MainActivity activity = (MainActivity) getActivity();

        if (!isAdded() || activity == null)
            return;

        long distanceCab = 50L;
        float distance = 0F;

        final DTORun run = Global.getInstance().getRun();

        if (run != null && run.isMine() && !run.isPayed()) {

            if (Status.getCurrent() == Status.OnTheWay) {

                if (!run.isStarted()) {

                    String changeStatusText = getString(R.string.f_run_to_start_run);

                    mChangeStatus.setText(changeStatusText);

                    if (location != null) {

                        if (run.getUserType() == 4) {
                            distanceCab = 1000;
                        }

                        // A null location leaves distance at 0, which passes the check below.
                        distance = BLLUtil.distance(location.getLatitude(), location.getLongitude(), run.getLatitude(),
                                run.getLongitude());
                    }

                    if (run.getUserType() == 4) {

                        changeStatusText = getString(R.string.f_run_to_start_run);

                        mChangeStatus.setVisibility(View.VISIBLE);

                        mChangeStatus.setText(changeStatusText);

                    } else if ((distance < distanceCab) && (mChangeStatus.getVisibility() != View.VISIBLE)) {

                        mChangeStatus.setVisibility(View.VISIBLE);

                        startRunTimer();

                    }

                }

            } else if (Status.getCurrent() == Status.OnRun) {

                if (run.isStarted()) {

                    String changeStatusText = getString(R.string.f_run_to_finish);

                    mChangeStatus.setVisibility(View.VISIBLE);
                    mChangeStatus.setText(changeStatusText);

                }
            }
        }

    }
}
