/*
 * Hosts the driver's main screen. It swaps fragments into one container for the menu entries,
 * keeps a reference to the map fragment, and forwards each real-time event callback from the
 * PubNub observer to that map. On create it restores the saved menu selection, may start a driver
 * session, opens the new-call screen and registers the device's Firebase token through a GraphQL
 * mutation. On resume it ensures the PubNub client and observer exist and checks that GPS is on.
 * Screens it launches report back through request codes in onActivityResult, and three popups are
 * throttled by timestamps kept in preferences.
 */
package br.com.talvotec.appmobilemotorista;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.talvotec.appmobilemotorista.chat.ChatActivity;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.pubnub.models.RideCall;
import br.com.talvotec.appmobilemotorista.rest.TalvotecApolloClient;
import br.com.talvotec.appmobilemotorista.ui.cadastro.DriverProfileFragment;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardDialog_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardDialog_;
import br.com.talvotec.appmobilemotorista.ui.deposit.DepositFragment;
import br.com.talvotec.appmobilemotorista.ui.eula.EulaFragment;
import br.com.talvotec.appmobilemotorista.ui.extract.ExtractFragment;
import br.com.talvotec.appmobilemotorista.ui.help.HelpCenterActivity;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;
import br.com.talvotec.appmobilemotorista.ui.notification.NotificationsFragment;
import br.com.talvotec.appmobilemotorista.ui.secure.DialogSecure_;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;
import br.com.talvotec.appmobilemotorista.util.AnimationHelper;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;
import br.com.talvotec.appmobilemotorista.utils.PubNubCallback;
import br.com.talvotec.appmobilemotorista.utils.UserUtils;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import queries.UpdateDeviceMutation;

import timber.log.Timber;

/**
 * Most observer callbacks follow one pattern: create a map fragment if none was ever placed, then
 * call one map method. transactionFragment commits synchronously, so mapFragment is set and
 * attached before that call.
 */
public class MainActivity extends BaseMenuActivity implements PubNubCallback {

    public static final int ACTIVITY_RESULT_CHAT = 219;
    /**
     * Request codes for runtime permission prompts. A denial under the first is treated as fatal;
     * a denial under the second changes nothing.
     */
    private static final int REQUEST_PERMS = 0x09;
    private static final int REQUEST_PERMS_PHONE = 0x0A;
    /**
     * These keys are public static and not final, so other code can read or reassign them. Only
     * NEW_CALL is read here, as a boolean extra in onCreate.
     */
    public static String CLICK_MENU = "br.com.talvotec.appmobilemotorista.ui.map.CLICK_MENU";
    public static String NEW_CALL = "br.com.talvotec.appmobilemotorista.ui.map.NEW_CALL";
    public static String SHOW_NEW_CALL = "br.com.talvotec.appmobilemotorista.ui.map.SHOW_NEW_CALL";
    public static String SHOW_CANCELED = "br.com.talvotec.appmobilemotorista.ui.map.SHOW_CANCELED";
    private static final long TEN_DAYS_MILLIS = 10L * 24L * 60L * 60L * 1000L; // 10 dias
    private static final long THREE_DAYS_MILLIS = 3L * 24L * 60L * 60L  * 1000L; // 3 dias
    private static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L; // 1 dia
    /**
     * newCall comes from the launching intent. It decides whether onCreate starts a session and
     * which flag setupInitial gives the map. isFromLogin is only reset and read in this class.
     */
    public boolean newCall = false, isFromLogin = false;
    /**
     * Read by onNewIntent. A true value routes to notifications, and a non-empty chatUri opens the
     * chat screen once and is then cleared.
     */
    public  boolean showMessages;
    public  String chatUri;
    /**
     * Request codes for screens started for a result. Only NEW_CALL, OPEN_CALL and chat have
     * handling in onActivityResult.
     */
    public static final int ACTIVITY_RESULT_NEW_CALL = 1;
    public static final int ACTIVITY_RESULT_OPEN_CALL = 2;
    public static final int ACTIVITY_RESULT_ACCEPT_TERMS = 3;
    public static final int ACTIVITY_RESULT_NOT_ACCPET_TERMS = 4;
    /**
     * Result code returned by the new-call screen; on it the map shows its change-status prompt.
     */
    private static final int RESULT_BUSY = 5;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * Last map fragment passed to transactionFragment. It is never cleared, so it can still point
     * to a map that another fragment has replaced.
     */
    private TalvotecMap mapFragment;
    /**
     * Captured once in onCreate and handed to every new-call screen started from this activity; it
     * is not refreshed later.
     */
    Location taxiLocation;

    /**
     * An empty chatUri makes onNewIntent skip the chat branch until something sets a real URI.
     */
    public MainActivity() {
        newCall = false;
        isFromLogin = false;
        chatUri = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cache deletion runs before super.onCreate, ahead of anything the base class sets up.
        if (!PreferenceHelper.cacheWasClean(this)) {
            UserUtils.deleteCache(this);
        }
        super.onCreate(savedInstanceState);
        taxiLocation = TalvotecLocationManager.getInstance(this).getLastKnownLocation();

        // The extras are read before setupInitial, so the map it builds gets the new-call flag.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only a true extra changes newCall; an absent or false extra leaves it false.
            if (extras.getBoolean(NEW_CALL)) {
                newCall = extras.getBoolean(NEW_CALL);
            }
        }
        setupInitial();
        getMetadata();
        // With newCall true and isFromLogin false, no driver session is started here. Otherwise
        // the map is created if needed and a session opens with reason AppOpen.
        if (isFromLogin) {
            isFromLogin = false;
            mapFragment.driverSession(true, "AppOpen");
        } else if (!newCall) {
            if (mapFragment == null) {
                transactionFragment(TalvotecMap.newInstance(true, false));
            }
            mapFragment.driverSession(true, "AppOpen");
        }

        // When no new-call screen is already running, one is launched on top with the last known
        // location. Then overlay permission is checked and the current intent is processed as if
        // newly delivered.
        if (!NewCallActivity.sActive) {
            Intent intent;
            Bundle b = new Bundle();
            b.putParcelable("br.com.talvotec.appmobilemotorista.ui.map.BUNDLE_CURRENT_LOCATION", taxiLocation);
            intent = new Intent(this, NewCallActivity.class);
            intent.putExtras(b);
            startActivityForResult(intent, ACTIVITY_RESULT_NEW_CALL);
            checkPermission();
            onNewIntent(getIntent());
            // The token is registered only when it is non-empty. Both callbacks are empty, so a
            // failed registration has no visible effect and is not retried here.
            if(FirebaseInstanceId.getInstance().getToken() != null && !FirebaseInstanceId.getInstance().getToken().isEmpty()) {
                UpdateDeviceMutation updateDeviceMutation = new UpdateDeviceMutation(FirebaseInstanceId.getInstance().getToken());
                new TalvotecApolloClient().apolloClient().mutate(updateDeviceMutation).enqueue(new ApolloCall.Callback<UpdateDeviceMutation.Data>() {
                    @Override
                    public void onFailure(ApolloException e) {
                    }

                    @Override
                    public void onResponse(Response<UpdateDeviceMutation.Data> response) {
                    }
                });
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent argument is not read; routing depends only on the showMessages and chatUri
        // fields.
        if (showMessages) {
            selectNotifications();
            actualItem = MenuItemSelection.NOTIFICATION;
        }

        if (chatUri != null && !chatUri.isEmpty()) {
            showChat(chatUri);
            // Clearing the URI keeps a later onNewIntent from opening the same chat again.
            chatUri = "";
        }
    }


    public void setupInitialPubNub() {
        // The client is started when the service, its PubNub instance or that instance's
        // configuration is missing. An existing, configured client is left alone, so repeated
        // calls from onResume do not restart it.
        if (Global.getInstance().pubnubService == null || Global.getInstance().pubnubService.getPubNub() == null || Global.getInstance().pubnubService.getPubNub().getConfiguration() == null) {
            Timber.v("setupInitialPubNub: ");
            Global.getInstance().startPubNub();
        }
    }

    @Override
    public void showChat(String uri) {
        // The chat URI goes in the webViewUri extra. RESULT_OK from that screen makes
        // onActivityResult open a driver session with reason chat_on_ride.
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("webViewUri", uri);
        startActivityForResult(it, ACTIVITY_RESULT_CHAT);
    }

    private void setupInitial() {
        // actualItem is null while the matching select method runs and is restored afterwards, so
        // the recorded selection ends as the saved one whatever the select methods do to it. Only
        // the MAP state passes the newCall flag to the map; a null or unlisted state shows nothing
        // here.
        MenuItemSelection state = actualItem;
        actualItem = null;
        if (state == MenuItemSelection.MAP) {
            transactionFragment(TalvotecMap.newInstance(false, newCall));
        } else if (state == MenuItemSelection.HELP) {
            selectHelp();
        } else if (state == MenuItemSelection.DEPOSIT) {
            selectDeposits();
        } else if (state == MenuItemSelection.EXTRACT) {
            selectExtract();
        } else if (state == MenuItemSelection.NOTIFICATION) {
            selectNotifications();
        } else if (state == MenuItemSelection.ACCOUNT) {
            selectMyAccount();
        } else if (state == MenuItemSelection.REQUEST_CARD) {
            selectRequestCard();
        } else if (state == MenuItemSelection.EXTRACT_CARD) {
            selectExtractCard();
        } else if (state == MenuItemSelection.UNLOCK_CARD) {
            selectUnlockCard();
        } else if (state == MenuItemSelection.OPTIONS_SECURE) {
            selectOptionsSecure();
        }
        actualItem = state;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a new-call screen is active, this activity finishes itself before any setup, leaving
        // that screen in front.
        if (NewCallActivity.sActive) {
            finish();
            return;
        }
        setupInitialPubNub();

        // The observer is registered only when absent. rideCall unregisters it and sets it to
        // null, so the next resume registers it again.
        if (mPubNubObserver == null) {
            mPubNubObserver = PubNubBroadcast.registerObserver(this, Global.getInstance());
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // When GPS is off, a dialog offers its settings. If the location-settings screen cannot be
        // started, the exception is recorded and the general settings screen opens instead.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            TalvotecDialog.openDialog(MainActivity.this, R.string.gps_disable_title, R.string.gps_disable_text, R.string.active, -1, new TalvotecDialog.DialogResult() {
                @Override
                public void result(int resultCode, String message) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
        // The view is looked up once and kept; a layout without it leaves the field null and skips
        // the effect.
        if (revealView == null) {
            revealView = findViewById(R.id.reveal_view);
        }
        // A visible reveal view is collapsed from the stored origin, read as x at index 0 and y at
        // index 1.
        if (revealView != null && revealView.getVisibility() == View.VISIBLE) {
            int[] reveal = PreferenceUtils.getCircularRevealFirst(this);
            startHideRevealEffect(reveal[0], reveal[1]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMS:
                // Results are checked in order. The first denial shows a dialog that finishes the
                // activity. Every granted entry before it syncs the map (when the map is selected)
                // and sends a start-ping message, so two granted permissions send two pings.
                for (int r : grantResults) {
                    if (r == PackageManager.PERMISSION_DENIED) {
                        alertAndFinish();
                        return;
                    } else {
                        //resume tasks needing this permission
                        if (actualItem == MenuItemSelection.MAP)
                            mapFragment.syncMap();

                        mServiceUtil.send(TalvotecService.MSG_START_PING, null);
                    }
                }
                break;
            case REQUEST_PERMS_PHONE:
                // A denial only stops the loop; neither outcome triggers further work.
                for (int r : grantResults) {
                    if (r == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                break;
        }
    }

    private void alertAndFinish() {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(this);
        // The message is fixed Portuguese text saying the permissions must be accepted to use the
        // app, and its OK button finishes the activity.
        ad.setTitle(R.string.f_app_name)
                .setMessage("Para utilizar este aplicativo, você precisa aceitar as permissões.");

        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });

        AlertDialog d = ad.create();
        d.show();
    }

    private void startHideRevealEffect(int cx, int cy) {
        // An origin with either coordinate equal to 0 skips the animation and leaves the stored
        // color unchanged.
        if (cx != 0 && cy != 0) {
            int circularColor = PreferenceUtils.getCircularRevealColor(this);
            revealView.setBackgroundColor(circularColor);
            // The listener only calls the adapter's default end handler, so nothing runs after the
            // animation finishes.
            AnimationHelper.hideRevealEffect(revealView, cx, cy, 1920, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            // The stored reveal color is reset to blue once the hide starts, so the next reveal
            // uses blue unless another color is stored first.
            PreferenceHelper.storeCircularRevealColor(this, ContextCompat.getColor(this, R.color.blue));
        }
    }


    /**
     * On API levels above 28, the overlay-permission settings screen opens for this package while
     * that permission is missing. onActivityResult calls this again while it is still missing, so
     * the screen keeps reopening until the driver grants it. On 28 and below nothing happens.
     */
    public void checkPermission() {
        // Check if the Android Version is newer than Pie
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            //Check if the Display over other app permission is enabled or not.
            if (!Settings.canDrawOverlays(this)) {
                // Open the settings screen to allow display over other apps.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult :: requestCode:%d | resultCode: %d", requestCode, resultCode);
        // Only the chat code and unlisted codes reach super.onActivityResult; the other handled
        // codes return early.
        switch (requestCode) {
            case ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
                //Check if the permission is granted or not.
                if (!Settings.canDrawOverlays(this)) {
                    // Still missing after the settings screen closes, so the prompt is shown
                    // again.
                    checkPermission();
                }
                return;
            case ACTIVITY_RESULT_NEW_CALL:
                // Any result other than busy from the new-call screen is ignored.
                if(resultCode == RESULT_BUSY){
                    if (mapFragment == null) {
                        transactionFragment(TalvotecMap.newInstance(true, false));
                    }
                    mapFragment.showChangeStatus(this, true);
                }
                return;

            case ACTIVITY_RESULT_OPEN_CALL:
                // Tracking starts only if the map is the current selection when the opened screen
                // returns.
                if (actualItem == MenuItemSelection.MAP)
                    mServiceUtil.send(TalvotecService.MSG_START_TRACKING, null);
                return;
            case ACTIVITY_RESULT_CHAT:
                // The chat case has no return, so after starting the session it falls into default
                // and then reaches super.onActivityResult.
                if (resultCode == RESULT_OK) {
                    if (mapFragment == null) {
                        transactionFragment(TalvotecMap.newInstance(true, false));
                    }
                    mapFragment.driverSession(true, "chat_on_ride");
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer != null) {
            // Back from the extract or deposit screen always goes to the map, before the drawer is
            // even checked.
            if (actualItem == MenuItemSelection.EXTRACT || actualItem == MenuItemSelection.DEPOSIT) {
                selectHome();
                actualItem = MenuItemSelection.MAP;
            } else if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                // Registration counts only when the user's status maps to ACTIVE; a missing user
                // passes null to getStatus.
                DriveRegisterStatus driveRegisterStatus = DriveRegisterStatus.getStatus(Global.getInstance().getCurrentUser() != null ? Global.getInstance().getCurrentUser().getStatus() : null);
                boolean isDriverRegistered = DriveRegisterStatus.ACTIVE == driveRegisterStatus;
                // Non-map screens of a registered driver go back to the map. The profile and
                // notifications fragments first step back through their own page history while it
                // is not empty. In every other case, including the map itself or an unregistered
                // driver, the default back behaviour runs.
                if (actualItem != MenuItemSelection.MAP && isDriverRegistered) {
                    User currentUser = Global.getInstance().getCurrentUser();
                    if (actualItem == MenuItemSelection.ACCOUNT && currentUser.getDriverGuid() != null && !currentUser.getDriverGuid().isEmpty()) {
                        // The fragment is found by the tag that selectMyAccount gives it.
                        Fragment currentFragment = super.getSupportFragmentManager().findFragmentByTag(DriverProfileFragment.Companion.getTAG());
                        if (currentFragment instanceof DriverProfileFragment) {
                            DriverProfileFragment driverProfileFragment = (DriverProfileFragment) currentFragment;
                            if (!driverProfileFragment.isHistoricEmpty()) {
                                driverProfileFragment.backPage();
                                return;
                            }
                        }
                    } else if (actualItem == MenuItemSelection.NOTIFICATION) {
                        Fragment currentFragment = super.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.Companion.getTAG());
                        if (currentFragment instanceof NotificationsFragment) {
                            NotificationsFragment notificationsFragment = (NotificationsFragment) currentFragment;
                            if (!notificationsFragment.isHistoricEmpty()) {
                                notificationsFragment.backPage();
                                return;
                            }
                        }
                    }
                    selectHome();
                    actualItem = MenuItemSelection.MAP;
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * ACTIVITY_RESULT_ACCEPT_TERMS has no case in onActivityResult, so its result goes straight to
     * super.
     */
    public void gotToTermsPromotion(Intent intent) {
        startActivityForResult(intent, ACTIVITY_RESULT_ACCEPT_TERMS);
    }

    /**
     * The view argument is unused. The OPEN_CALL request code makes the return start tracking when
     * the map is selected.
     */
    public void goToWithCircularReveal(Intent intent, View view) {
        startActivityForResult(intent, ACTIVITY_RESULT_OPEN_CALL);
    }

    /**
     * Map fragments are remembered before the replace so callbacks can reach them.
     * commitNowAllowingStateLoss attaches the fragment before returning and does not throw if
     * state was already saved, which lets callers use mapFragment on the next line.
     */
    public void transactionFragment(Fragment fragment) {
        if (fragment instanceof TalvotecMap) {
            mapFragment = (TalvotecMap) fragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_layout, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void selectNotifications() {
        EventLogger.logEvent(MainActivity.this, "Notificacoes", null);
        setActionBarTitle(getString(R.string.menu_notifications));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lets onBackPressed find this fragment and step back through its pages.
        transaction.replace(R.id.main_layout, new NotificationsFragment(), NotificationsFragment.Companion.getTAG());
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void selectEula() {
        setActionBarTitle(getString(R.string.menu_eula));
        transactionFragment(new EulaFragment());
    }

    @Override
    protected void selectDeposits() {
        // The anonymous HashMap subclass fills the event attributes with the menu action name.
        EventLogger.logEvent(this, "Menu", new HashMap<String, String>() {
            {
                put("Acao", "Depositos");
            }
        });
        setActionBarTitle(getString(R.string.menu_deposits));
        transactionFragment(new DepositFragment());
    }


    @Override
    protected void selectExtract() {
        EventLogger.logEvent(this, "Menu", new HashMap<String, String>() {
            {
                put("Acao", "Corridas");
            }
        });

        setActionBarTitle(getString(R.string.menu_calls));
        transactionFragment(new ExtractFragment());
    }

    @Override
    protected void selectHome() {
        setActionBarTitle(null);
        transactionFragment(TalvotecMap.newInstance(true, false));
    }

    @Override
    protected void selectHelp() {
        EventLogger.logEvent(this, "Menu", new HashMap<String, String>() {
            {
                put("Acao", "Contato - Auto ajuda");
            }
        });

        startActivity(new Intent(this, HelpCenterActivity.class));
    }

    @Override
    protected void selectMyAccount() {
        EventLogger.logEvent(this, "Menu", new HashMap<String, String>() {
            {
                put("Acao", "Cadastro");
            }
        });

        User user = Global.getInstance().getCurrentUser();
        // There are three routes. A driver GUID with status "9" opens the registration screen. Any
        // other non-empty GUID shows the profile fragment under the tag that onBackPressed looks
        // up. A null or empty GUID opens the account activity.
        if (user.getDriverGuid() != null && !user.getDriverGuid().isEmpty() && user.getStatus().equals("9")) {
            startActivity(new Intent(MainActivity.this, RegisterDriverActivity.class));
        } else if (user.getDriverGuid() != null && !user.getDriverGuid().isEmpty()) {
            setActionBarTitle(getString(R.string.my_account_title));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, new DriverProfileFragment(), DriverProfileFragment.Companion.getTAG());
            transaction.commitNowAllowingStateLoss();
        } else {
            MyAccountActivity_
                    .intent(this)
                    .start();
        }
    }

    @Override
    protected void selectExtractCard() {
        ExtractCardActivity_
                .intent(this)
                .start();
    }

    @Override
    protected void selectRequestCard() {
        RequestCardActivity_
                .intent(this)
                .start();
    }

    @Override
    protected void selectUnlockCard() {
        UnlockCardActivity_
                .intent(this)
                .start();
    }

    @Override
    protected void selectOptionsSecure() {
        User user = Global.getInstance().getCurrentUser();
        // A null or empty driver GUID opens the insurance details activity; only a non-empty GUID
        // shows the insurance fragment in the main layout.
        if (user.getDriverGuid() == null) {
            SecureDetailsActivity_
                    .intent(this)
                    .start();
        } else if (!user.getDriverGuid().isEmpty()) {
            setActionBarTitle(getString(R.string.menu_secure_title));
            transactionFragment(new SulAmericaInsuranceFragment());
        } else {
            SecureDetailsActivity_
                    .intent(this)
                    .start();
        }
    }

    @Override
    public Global getAppApplication() {
        return Global.getInstance();
    }

    /**
     * Unlike showPopupSecure, a true argument suppresses the popup here. The stored time is 0
     * until the first successful show; after that the popup returns only when more than ten days
     * (864,000,000 ms) have passed. The timestamp is saved only after show succeeds, so a failed
     * attempt is retried on the next call.
     */
    public void showPopupUnlockCard(boolean showing) {
        if (showing) {
            return;
        }

        long timeNow = System.currentTimeMillis();
        long lastTimeShowedPopup = prefs.timeShowedPopupUnlockCard().get();

        if (lastTimeShowedPopup != 0 && ((lastTimeShowedPopup + TEN_DAYS_MILLIS) >= timeNow)) {
            //O popup de 10 dias já foi exibido recentemente
            return;
        }

        // An IllegalStateException is also logged; both catch blocks show the same generic error
        // dialog.
        try {
            UnlockCardDialog_.builder().build().show(getSupportFragmentManager(), "UnlockCard");
            prefs.timeShowedPopupUnlockCard().put(timeNow);
        } catch (IllegalStateException e) {
            Timber.e(e);
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        } catch (Exception e) {
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        }
    }

    /**
     * Takes no flag and is throttled to once every three days (259,200,000 ms). A stored
     * 1,000,000,000 suppresses it through now 1,259,200,000, because the check is inclusive, and
     * shows it at 1,259,200,001. Both catch blocks show the same generic error dialog.
     */
    public void showPopupRequestCard() {
        try {
            long timeNow = System.currentTimeMillis();
            long lastTimeShowedPopup = prefs.timeShowedPopupRequstCard().get();

            if (lastTimeShowedPopup != 0 && ((lastTimeShowedPopup + THREE_DAYS_MILLIS) >= timeNow)) {
                //O popup de 3 dias já foi exibido recentemente
                return;
            }

            RequestCardDialog_.builder().build().show(getSupportFragmentManager(), "RequestCard");
            prefs.timeShowedPopupRequstCard().put(timeNow);
        } catch (IllegalArgumentException e) {
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        } catch (Exception e) {
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        }

    }


    /**
     * Shown only when the argument is true, with the same inclusive three-day throttle and
     * save-after-show order as the request-card popup.
     */
    public void showPopupSecure(boolean showing) {
        if (!showing) {
            return;
        }

        long timeNow = System.currentTimeMillis();
        long lastTimeShowedPopup = prefs.timeShowedPopupSecure().get();

        if (lastTimeShowedPopup != 0 && ((lastTimeShowedPopup + THREE_DAYS_MILLIS) >= timeNow)) {
            //O popup já foi exibido recentemente
            return;
        }

        try {
            DialogSecure_.builder().build().show(getSupportFragmentManager(), "Secure");
            prefs.timeShowedPopupSecure().put(timeNow);
        } catch (Exception e) {
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        }
    }

    /**
     * expiresAt is parsed by Joda's DateTime constructor as an ISO-8601 string. The result is
     * whole seconds, negative once the expiry has passed; for example, now 12:00:00 and expiry
     * 12:00:20 give 20.
     */
    private int calcEstimateTimeSeconds(long millisecondsCurrent, String expiresAt) {
        DateTime currentTime = new DateTime(millisecondsCurrent);
        DateTime expires = new DateTime(expiresAt);
        return Seconds.secondsBetween(currentTime, expires).getSeconds();
    }

    //region INTERFACE PUBNUB OBSERVER
    @Override
    public void rideCall() {
        Timber.d("CallBack - rideCall");
        // Handled only for a logged-in user with no auction-loser record in the global state.
        if (Global.getInstance().getCurrentUser() != null && Global.getInstance().getAuctionLoser() == null) {
            getToolbar().setTitle("");

            if (NewCallActivity.sActive) {
                return;
            }

            // The observer is dropped before the screen check below, so no further events reach
            // this activity until onResume registers it again. This happens even when the new-call
            // screen ends up not being opened.
            if (mPubNubObserver != null) {
                Timber.d("mPubNubObserver - unregister");
                mPubNubObserver.unregister(Global.getInstance());
                mPubNubObserver = null;
            }

            RideCall rideCall = Global.getInstance().getRideCall();

            // The delay becomes seconds: the time left until expiresAt when present, otherwise the
            // stored delay divided by 1000, so 15000 becomes 15. The updated call is then written
            // back to the global state as JSON.
            long delay = rideCall.getExpiresAt() != null ? calcEstimateTimeSeconds(DateTime.now().getMillis(), rideCall.getExpiresAt()) : (rideCall.getDelay() / 1000);
            rideCall.setDelay(delay);
            Global.getInstance().setRideCall(new Gson().toJson(rideCall));

            // The screen opens only with more than 3 seconds left; 3 or less, including an already
            // expired call, opens nothing.
            if (rideCall.getDelay() > 3) {
                Intent intent = null;
                Bundle b = new Bundle();
                b.putParcelable("br.com.talvotec.appmobilemotorista.ui.map.BUNDLE_CURRENT_LOCATION", taxiLocation);
                intent = new Intent(this, NewCallActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, ACTIVITY_RESULT_NEW_CALL);
            }
        }
    }

    @Override
    public void auctionWinner() {
        Timber.d("CallBack - auctionWinner");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.setAuctionWinner();
    }


    @Override
    public void auctionLoser() {
        Timber.d("CallBack - auctionLoser");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        // A busy status is kept; otherwise the driver is set free and the map updated. The map
        // fragment is created before this check either way.
        if(Status.getCurrent() == Status.Busy)
            return;
        Status.setNewCurrent(Status.Free);
        mapFragment.changeStatusForFree();
    }

    @Override
    public void updateUIScreenMapPubNub(boolean driverOnline, boolean checkRide) {
        Timber.d("CallBack - updateUIScreenMapPubNub");
    }

    @Override
    public void rideCompleted() {
        Timber.d("CallBack - rideCompleted");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        // An Adjust analytics event is tracked before the map marks the ride complete.
        AdjustEvent adjustEvent = new AdjustEvent("759awt");
        Adjust.trackEvent(adjustEvent);
        mapFragment.setRideComplete();
    }

    @Override
    public void payment() {
        Timber.d("CallBack - payment");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.setPayment();
    }

    @Override
    public void destinationChanged() {
        Timber.d("CallBack - destinationChanged");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.setDestinationChange();
    }

    @Override
    public void onRide() {
        Timber.d("CallBack - onRide");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.setOnRide();
    }

    @Override
    public void rideCancelled() {
        Timber.d("CallBack - rideCancelled");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.setRideCancelled();
    }

    @Override
    public void auctionCancelled() {
        Timber.d("CallBack - auctionCancelled");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        // Same handling as auctionLoser: a busy driver stays busy, anyone else is set free.
        if(Status.getCurrent() == Status.Busy)
            return;
        Status.setNewCurrent(Status.Free);
        mapFragment.changeStatusForFree();
    }

    @Override
    public void statusChanged() {
        Timber.d("CallBack - statusChanged");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.showBusyLayout();
    }

    @Override
    public void directMessage() {
        Timber.d("CallBack - directMessage");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.checkReceivedMessage();
    }

    @Override
    public void driverSessionState() {
        Timber.d("CallBack - driverSessionState");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        mapFragment.setDriverSessionState();
    }

    @Override
    public void pubNubConnected() {
        Timber.d("CallBack - pubNubConnected");
        if (mapFragment == null) {
            transactionFragment(TalvotecMap.newInstance(true, false));
        }
        // If starting the session throws, either catch block shows the same generic error dialog.
        try {
            mapFragment.driverSession(true, "PubnubConnection");
        } catch (NullPointerException e) {
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        } catch (Exception e) {
            TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        }
    }

    @Override
    public void disconnect() {
        // An idRequest of 0 means no run is recorded. In that case a logged-in user is logged out,
        // and with no user nothing happens. Any other id keeps the session and shows the on-run
        // dialog instead.
        if (Global.getInstance().getRun().getIdRequest() == 0) {
            if (Global.getInstance().getCurrentUser() != null) {
                logout();
            }
        } else {
            TalvotecDialog.openDialog(this, getString(R.string.f_status_on_run), getString(R.string.logout_em_corrida), getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
        }
    }

    @Override
    public Class<?> getService() {
        // No service class is supplied to the base class.
        return null;
    }
}
