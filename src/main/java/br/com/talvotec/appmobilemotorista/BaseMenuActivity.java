/*
 * Abstract base for screens that share a navigation drawer, a toolbar and a notification badge.
 * setContentView wraps each subclass layout inside the activity_main drawer layout and rebuilds
 * the drawer menu from the current user and the stored metadata. baseAfterInject and
 * baseAfterViews expect the toolbar, drawer, navigation view, version text and reveal view fields
 * to have been assigned outside this class before they run. Drawer taps go to abstract select
 * methods that subclasses implement, and actualItem records the last one chosen. Between onStart
 * and onStop a broadcast receiver turns incoming chat messages into a dialog plus a system
 * notification. Logout clears session state, the service connection and PubNub before returning to
 * the login screen.
 */
package br.com.talvotec.appmobilemotorista;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.talvotec.appmobilemotorista.chat.ChatActivity;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.enumerations.AccountType;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.fcm.TalvotecFirebaseMessagingService;
import br.com.talvotec.appmobilemotorista.models.FinancialMetadata;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.SecureConfig;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.ui.profile.ChangePasswordActivity;
import br.com.talvotec.appmobilemotorista.ui.profile.OldForgotPasswordActivity;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;
import br.com.talvotec.appmobilemotorista.util.ServiceUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;
import br.com.talvotec.appmobilemotorista.utils.UserUtils;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;

import retrofit.client.Response;

public abstract class BaseMenuActivity extends TalvotecActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Preference key passed to PreferenceUtils.driverAvailable when logout succeeds.
     */
    private final String DRIVER_STATUS_PING = "driver_status_ping";

    public Toolbar mToolbar;

    public View revealView;
    /**
     * Starts at MAP and is overwritten by most drawer selections; change password and logout leave
     * it as it was.
     */
    public MenuItemSelection actualItem = MenuItemSelection.MAP;
    // auxiliar to identify if Show Canceled pop-up was already showed (just one time that Activity is called)
    protected boolean showCanceled = false;
    /**
     * Badge inside the options-menu action view. It is null until onCreateOptionsMenu runs, which
     * is why existsNewNotifications checks it.
     */
    private TextView mMessagesCountTextView;
    /**
     * Once true, later metadata successes hide the badge instead of recounting. The first metadata
     * success sets it, and so does a tap on the badge.
     */
    public boolean mCheckingMessages;
    /**
     * Set when the badge is tapped, so options-menu rebuilds keep the badge hidden for the rest of
     * this activity instance.
     */
    private boolean mBadgeDismissed;


    /**
     * Unregistered from Global and cleared on logout, so a second logout skips it.
     */
    protected PubNubBroadcast mPubNubObserver;
    /**
     * Null until baseAfterInject runs, which is why onStart and onStop check it before use.
     */
    public ServiceUtils mServiceUtil;

    protected TextView mAppVersion;
    protected DrawerLayout mDrawer;
    protected NavigationView mNavigationView;
    protected Preferences_ prefs;

    public BaseMenuActivity() {
        super(false);
    }

    /**
     * Any of the four extras may be null if the sender left it out.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            String webViewUri = intent.getStringExtra("webViewUri");
            String event = intent.getStringExtra("event");

            // Open pop-up
            dialogMessageChat(body);

            // Also posts a system notification through a fresh messaging-service instance, with
            // this activity as context, so the message shows both in the dialog and in the
            // notification shade.
            new TalvotecFirebaseMessagingService().buildNotification(body, title, BaseMenuActivity.this, event, webViewUri);
        }
    };

    // ALERT WHEN CHAT IS RECEIVED
    private void dialogMessageChat(String body) {
        // A single neutral Reply button; the dialog text is the broadcast body.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.message_from_passenger));
        alertDialog.setMessage(body);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.reply),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reply opens the chat only if a stored auction winner with a chat URI
                        // exists; otherwise the dialog just closes.
                        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();
                        if (auctionWinner != null && auctionWinner.getChatUri() != null) {
                            showChat(auctionWinner.getChatUri());
                        }
                    }
                });
        alertDialog.show();
    }

    public void showChat(String webViewUri) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("webViewUri", webViewUri);
        // Started for result with MainActivity.ACTIVITY_RESULT_CHAT, so the chat's result comes
        // back to this activity.
        startActivityForResult(intent, MainActivity.ACTIVITY_RESULT_CHAT);
    }

    protected void baseAfterInject() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read from the launch extras; a missing key leaves it false.
            this.showCanceled = extras.getBoolean(MainActivity.SHOW_CANCELED, false);
        }

        // A connect message with no payload, handed to ServiceUtils as the message it works with.
        Message msg = Message.obtain(null, TalvotecService.MSG_CONNECT);
        msg.obj = null;

        mServiceUtil = new ServiceUtils(this, msg);
    }

    protected void baseAfterViews() {
        setupActionBar();
        setupProfile();

        // The reveal view starts hidden.
        revealView.setVisibility(View.INVISIBLE);

        // Fills the drawer footer with the build's version name.
        mAppVersion.setText(getString(R.string.menu_footer_app_versino, BuildConfig.VERSION_NAME));
    }

    @Override
    protected void getMetadata() {
        // On success, refreshes the card and insurance items in the live drawer. The adjust
        // methods read the metadata stored in Global, not the metadata argument. Errors are
        // ignored, so the menu keeps its last state.
        DriverAPIClient.getInstance().getMetadata(new ResultCallback<Metadata>() {
            @Override
            public void success(Metadata metadata) {
                NavigationView navigationView = findViewById(R.id.navigation);

                adjustCardMenu(navigationView);
                adjustSecureMenu(navigationView);

                // Only the first success shows the count; later successes, or any success after a
                // badge tap, hide the badge.
                if (!mCheckingMessages) {
                    mCheckingMessages = true;
                    existsNewNotifications();
                } else {
                    mMessagesCountTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(ResultCallback.RestError error) {
            }
        });
    }

    protected void getDocsDriver(ResultCallback<DriverData> callback) {
        RegisterAPIClient.getInstance().getDriverData(this, callback);
    }

    /**
     * The card group is visible only when the financial metadata enables it. If the menu, the
     * group item or the stored metadata is missing, it returns early and leaves visibility as it
     * was.
     */
    protected void adjustCardMenu(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        if (menu == null) {
            return;
        }

        MenuItem cardMenu = menu.findItem(R.id.talvotec_card);
        Metadata metadata = Global.getInstance().getMetaDataPreferences();
        if (cardMenu == null || metadata == null) {
            return;
        }
        FinancialMetadata financialMetadata = metadata.getFinancialMetadata();

        if (financialMetadata != null && financialMetadata.isShowCardMenu()) {
            MenuItem requestCard = menu.findItem(R.id.action_request_card);
            MenuItem extractCard = menu.findItem(R.id.action_card_extract);
            MenuItem unlockCard = menu.findItem(R.id.action_card_unlock);

            // With a TALVOTEC_CARD account, only one of extract or unlock shows: an active card
            // shows extract, an inactive one shows unlock. Any other account type shows only
            // request.
            if (AccountType.getTypeByValue(financialMetadata.getAccountType()) == AccountType.TALVOTEC_CARD) {
                requestCard.setVisible(false);
                extractCard.setVisible(financialMetadata.isActiveCard());
                unlockCard.setVisible(!financialMetadata.isActiveCard());
                // The card popups are offered only when this activity is a MainActivity.
                if (this instanceof MainActivity) {
                    ((MainActivity) this).showPopupUnlockCard(financialMetadata.isActiveCard());
                }
            } else {
                requestCard.setVisible(true);
                extractCard.setVisible(false);
                unlockCard.setVisible(false);
                if (this instanceof MainActivity) {
                    ((MainActivity) this).showPopupRequestCard();
                }
            }

            cardMenu.setVisible(true);
        } else {
            cardMenu.setVisible(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the shared activity_main shell and places the subclass layout inside its
        // container so it fills it. The drawer menu is prepared before the tree is attached.
        View fullView = getLayoutInflater().inflate(R.layout.activity_main, null);
        ViewGroup activityContainer = (ViewGroup) fullView.findViewById(R.id.container);
        View v = (View) getLayoutInflater().inflate(layoutResID, null);
        v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityContainer.addView(v);

        // Looked up on the detached tree, because the activity's own findViewById cannot see it
        // until super.setContentView runs.
        NavigationView mainMenu = fullView.findViewById(R.id.navigation);
        adjustMenu(mainMenu);

        super.setContentView(fullView);
    }

    public void adjustMenu(NavigationView navigationView) {
        if (navigationView == null) {
            return;
        }

        // Cleared first so that a repeat call replaces the items instead of adding them twice.
        if (navigationView.getMenu() != null)
            navigationView.getMenu().clear();

        // Which menu is inflated depends on the user's registration status; see getMenuResource.
        navigationView.inflateMenu(getMenuResource());

        // Visibility is adjusted after inflation in this order: card group, insurance, then
        // profile items.
        adjustCardMenu(navigationView);
        adjustSecureMenu(navigationView);
        adjustProfileMenu(navigationView);
    }

    /**
     * The insurance entry follows the stored metadata as the card group does; the offer popup is
     * shown only on MainActivity.
     */
    private void adjustSecureMenu(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        if (menu == null) {
            return;
        }

        MenuItem secureMenu = menu.findItem(R.id.action_options_secure);
        Metadata metadata = Global.getInstance().getMetaDataPreferences();
        if (secureMenu == null || metadata == null) {
            return;
        }
        SecureConfig secureConfig = metadata.getSecureConfig();

        // Shown only when a config exists and its flag is set. The popup call happens whenever a
        // config exists and passes isShowPopup, leaving the decision to MainActivity.
        secureMenu.setVisible(secureConfig != null && secureConfig.isShowSecureOption());
        if (secureConfig != null && this instanceof MainActivity) {
            ((MainActivity) this).showPopupSecure(secureConfig.isShowPopup());
        }
    }

    /**
     * Forgot password shows only when there is no user or the user has no non-empty driver GUID.
     * Example: user null gives "" and the item is visible; a GUID of "abc" hides it.
     */
    private void adjustProfileMenu(NavigationView navigationView) {
        User user = Global.getInstance().getCurrentUser();

        Menu menu = navigationView.getMenu();
        if (menu == null) {
            return;
        }

        MenuItem forgotPasswordMenuItem = menu.findItem(R.id.action_forgot_password);
        if (forgotPasswordMenuItem == null) {
            return;
        }

        String driverGuid = user != null && user.getDriverGuid() != null ? user.getDriverGuid() : "";
        if (driverGuid.isEmpty()) {
            forgotPasswordMenuItem.setVisible(true);
        } else {
            forgotPasswordMenuItem.setVisible(false);
        }
    }

    /**
     * Returns the full drawer only for ACTIVE register status; any other status, or no user, gets
     * the pre-register menu.
     */
    protected int getMenuResource() {
        User user = Global.getInstance().getCurrentUser();
        if (user != null) {
            try {
                // Tags crash reports with the user id as a side effect; any exception is swallowed
                // so the menu choice still goes ahead.
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getUserId()));
            } catch (Exception e) {
                // Ignore
            }

            DriveRegisterStatus registerStatus = DriveRegisterStatus.getStatus(user.getStatus());
            if (registerStatus == DriveRegisterStatus.ACTIVE) {
                return R.menu.activity_main_drawer;
            }
        }

        return R.menu.activity_main_drawer_pre_register;
    }

    protected void setupActionBar() {
        // Requires mToolbar, mDrawer and mNavigationView to be assigned already.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawer.isDrawerOpen(Gravity.START)) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("");
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawer.setDrawerListener(toggle);
        // Brings the toolbar's drawer indicator in line with the drawer's current open or closed
        // state.
        toggle.syncState();

        // Drawer item taps go to onNavigationItemSelected below.
        mNavigationView.setNavigationItemSelectedListener(this);
    }

    protected void setupProfile() {
        // Without a logged-in user, the activity sends the driver to login, finishes itself and
        // skips the rest of the header setup.
        User user = Global.getInstance().getCurrentUser();
        if (user == null) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        int starWidth = (int) getResources().getDimension(R.dimen.header_menu_star_size);
        int starPadding = (int) getResources().getDimension(R.dimen.header_menu_star_margin);

        // The header is built in code and added with addHeaderView, not taken from the layout.
        View header = getLayoutInflater().inflate(R.layout.nav_header_main, null);
        ((TextView) header.findViewById(R.id.nav_profile_name)).setText(user.getName());

        TextView establishment = (TextView) header.findViewById(R.id.nav_establishment);
        establishment.setText(getString(R.string.menu_header_establishment, user.getIdEstablishment()));
        TextView cabNumber = (TextView) header.findViewById(R.id.nav_cab_number);
        cabNumber.setText(getString(R.string.menu_header_cab_number, user.getTaxiPrefix()));

        // When UserUtils.isParticular() holds, the establishment and cab number lines are hidden
        // and the header gets the headerBg colour.
        if (UserUtils.isParticular()) {
            LinearLayout l = header.findViewById(R.id.dataDriver);
            cabNumber.setVisibility(View.GONE);
            establishment.setVisibility(View.GONE);
            l.setBackgroundResource(R.color.headerBg);
        }

        LinearLayout ll = (LinearLayout) header.findViewById(R.id.menu_header_star_layout);
        ll.removeAllViews();
        // Draws five stars at positions 1 to 5, full where the position is at most the rating.
        // Example: a rating of 3 gives three full stars and two empty ones; 0 gives all empty, and
        // anything above 5 gives all full.
        int starCount = user.getRating();
        for (int i = 1; i < 6; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(starWidth, starWidth);
            layoutParams.setMargins(0, 0, starPadding, 0);

            ImageView star = new ImageView(this);
            star.setLayoutParams(layoutParams);

            if (i <= starCount) {
                star.setImageResource(R.drawable.header_star_full);
            } else {
                star.setImageResource(R.drawable.header_star_empty);
            }

            ll.addView(star);
        }

        // A header tap closes the drawer and opens the account screen without changing actualItem.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                selectMyAccount();
            }
        });

        mNavigationView.addHeaderView(header);
    }

    public void logout() {
        // A loading indicator shows during the request and is ended on both failure and success
        // before anything else happens.
        LoadingUtils.getsInstance(this, this).startLoading(R.string.f_exiting);
        LoginAPIClient.getInstance().logout(new RestCallback<Void>() {
            @Override
            public void failure(RestError restError) {
                LoadingUtils.getsInstance(BaseMenuActivity.this, BaseMenuActivity.this).endLoading();
                // On failure the session stays as it is and RestUtils reports the error.
                RestUtils.handleError(BaseMenuActivity.this, restError);
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                LoadingUtils.getsInstance(BaseMenuActivity.this, BaseMenuActivity.this).endLoading();
                successLogout();
            }
        });
    }

    /**
     * Clears stored driver, document, ride-channel and auction data and the session globals,
     * unregisters PubNub, tells the service to disconnect, then opens login, stops PubNub and
     * finishes. mServiceUtil must already be set by baseAfterInject.
     */
    protected void successLogout() {
        // Records driver availability as true under the DRIVER_STATUS_PING key.
        PreferenceUtils.driverAvailable(this, DRIVER_STATUS_PING, true);
        // PREFS - deletes saved driver information
        Preferences_ myPrefs = new Preferences_(this);
        myPrefs.driverData().remove();
        myPrefs.documentsToSend().remove();

        PreferenceHelper.setCreatedAccount(this, false);

        Global.getInstance().setDirectMessage(null);
        Global.getInstance().setDriverSessionState(null);

        // clear Ride Channel (Auction) in PREFS
        myPrefs.rideChannel().remove();

        // clear Auction Winner
        myPrefs.auctionWinner().remove();
        Global.getInstance().setAuctionLoser(null);

        Global.getInstance().setRideCall(null);

        if (mPubNubObserver != null) {
            // Nulled after unregistering, so later calls skip it.
            mPubNubObserver.unregister(Global.getInstance());
            mPubNubObserver = null;
        }

        mServiceUtil.send(TalvotecService.MSG_DISCONNECT, null);

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);

        Global.getInstance().stopPubNub();
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each branch calls its select hook and then records actualItem. Forgot password records
        // ACCOUNT, the same as my account.
        if (id == R.id.action_home) {
            selectHome();
            actualItem = MenuItemSelection.MAP;
        } else if (id == R.id.action_logout) {
            // Logout is allowed only when the current run's request id is 0 and a user is logged
            // in; during a run the driver gets an informational dialog instead.
            if (Global.getInstance().getRun().getIdRequest() == 0) {
                if (Global.getInstance().getCurrentUser() != null)
                    logout();
            } else {
                TalvotecDialog.openDialog(this,
                        getString(R.string.f_status_on_run),
                        getString(R.string.logout_em_corrida),
                        getString(R.string.f_ok),
                        TalvotecDialog.TIME_05_SECONDS_BLUE);
            }
        } else if (id == R.id.action_extract) {
            selectExtract();
            actualItem = MenuItemSelection.EXTRACT;
        } else if (id == R.id.action_deposit) {
            selectDeposits();
            actualItem = MenuItemSelection.DEPOSIT;
        } else if (id == R.id.action_change_password) {
            selectChangePassword();
        } else if (id == R.id.action_forgot_password) {
            selectForgetPassword();
            actualItem = MenuItemSelection.ACCOUNT;
        } else if (id == R.id.action_notifications) {
            selectNotifications();
            actualItem = MenuItemSelection.NOTIFICATION;
        } else if (id == R.id.action_rules_and_laws) {
            selectEula();
            actualItem = MenuItemSelection.EULA;
        } else if (id == R.id.action_request_card) {
            selectRequestCard();
            actualItem = MenuItemSelection.REQUEST_CARD;
        } else if (id == R.id.action_card_extract) {
            selectExtractCard();
            actualItem = MenuItemSelection.EXTRACT_CARD;
        } else if (id == R.id.action_card_unlock) {
            selectUnlockCard();
            actualItem = MenuItemSelection.UNLOCK_CARD;
        } else if (id == R.id.action_my_account) {
            selectMyAccount();
            actualItem = MenuItemSelection.ACCOUNT;
        } else if (id == R.id.action_options_secure) {
            selectOptionsSecure();
            actualItem = MenuItemSelection.OPTIONS_SECURE;
        } else if (id == R.id.action_help) {
            selectHelp();
            actualItem = MenuItemSelection.HELP;
        }

        // The drawer closes for every item, including ids no branch matches, and returning true
        // marks the item as handled.
        closeDrawer();

        return true;
    }

    /**
     * Values for actualItem, one per drawer destination that records a selection.
     */
    public enum MenuItemSelection implements Serializable {
        MAP,
        NOTIFICATION,
        EULA,
        DEPOSIT,
        EXTRACT,
        HELP,
        ACCOUNT,
        EXTRACT_CARD,
        REQUEST_CARD,
        UNLOCK_CARD,
        OPTIONS_SECURE
    }

    protected void closeDrawer() {
        // Looks up the drawer by id on each call instead of using mDrawer, so it needs the content
        // view set through setContentView first.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    protected void openDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    protected void selectForgetPassword() {
        Intent intent = new Intent(this, OldForgotPasswordActivity.class);
        startActivity(intent);

    }

    protected void selectChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Subclass hooks for each drawer destination, called from onNavigationItemSelected and, for my
     * account and notifications, from the header and badge taps.
     */
    protected abstract void selectHome();

    protected abstract void selectExtract();

    protected abstract void selectExtractCard();

    protected abstract void selectRequestCard();

    protected abstract void selectUnlockCard();

    protected abstract void selectOptionsSecure();

    protected abstract void selectDeposits();

    protected abstract void selectMyAccount();

    protected abstract void selectNotifications();

    protected abstract void selectEula();

    protected abstract void selectHelp();

    /**
     * Shows the badge from the stored notification quantity: 0 hides it, 1 to 9 shows the number,
     * and anything above 9 shows "+9" (12 gives "+9"). Nothing changes if the metadata, its
     * notifications or the badge view is missing.
     */
    public void existsNewNotifications() {
        Metadata meta = Global.getInstance().getMetaDataPreferences();
        if (meta != null && meta.getNotifications() != null && mMessagesCountTextView != null) {

            long messageCount = meta.getNotifications().getQuantity();
            if (messageCount == 0) {
                mMessagesCountTextView.setVisibility(View.GONE);
            } else if (messageCount > 9) {
                mMessagesCountTextView.setVisibility(View.VISIBLE);
                mMessagesCountTextView.setText("+9");
            } else {
                mMessagesCountTextView.setVisibility(View.VISIBLE);
                mMessagesCountTextView.setText(String.valueOf(messageCount));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_map provides the btnNotification item, whose action view holds the badge text.
        getMenuInflater().inflate(R.menu.menu_map, menu);

        View count = menu.findItem(R.id.btnNotification).getActionView();
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the badge and sets both flags, so later metadata results and menu rebuilds
                // keep it hidden.
                mMessagesCountTextView.setVisibility(View.GONE);
                mCheckingMessages = true;
                mBadgeDismissed = true;

                selectNotifications();
                actualItem = MenuItemSelection.NOTIFICATION;
                // Rebuilds the options menu, so onCreateOptionsMenu runs again and creates a new
                // badge view, which stays hidden.
                supportInvalidateOptionsMenu();
            }
        });

        mMessagesCountTextView = count.findViewById(R.id.text1);
        // Starts hidden; only existsNewNotifications makes it visible.
        mMessagesCountTextView.setVisibility(View.GONE);

        if (!mBadgeDismissed) {
            existsNewNotifications();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop. Keep these two calls
        // paired, because unregisterReceiver throws if the receiver is not registered.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside the app. Before Android 13
        // the flag is ignored, so the app's own signature permission does that.
        IntentFilter notificationFilter = new IntentFilter("br.com.talvotec.appmobilemotorista.util.BROADCAST_NOTIFICATION");
        // Priority matters only for ordered broadcasts, where it decides this receiver's place in
        // the delivery order.
        notificationFilter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, notificationFilter, Manifest.permission.C2D_MESSAGE, null);
        }
        if (mServiceUtil != null) {
            // Restores the service connection each time the activity becomes visible, mirroring
            // the disconnect in onStop.
            mServiceUtil.reconnect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mServiceUtil != null) {
            mServiceUtil.disconnect();
        }
        // Unregistered after super.onStop, matching the registration in onStart.
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Exposes the toolbar that setupActionBar installed as the support action bar.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }
}
