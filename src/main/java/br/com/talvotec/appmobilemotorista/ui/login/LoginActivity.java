/*
 * Drives the driver login screen. onCreate binds the form, asks for location access if it is
 * missing, and reads notification extras from the launching intent. Each onResume refills saved
 * credentials and fetches two remote config values. The version value either forces an update,
 * suggests one, or leads to automaticLogin. automaticLogin skips the credential request when a
 * stored token and complete notification settings exist; otherwise it submits the form through
 * login and doLogin. The loading methods lock the inputs while a request is pending.
 */
package br.com.talvotec.appmobilemotorista.ui.login;

import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecEditText;
import br.com.talvotec.appmobilemotorista.location.TalvotecPermission;
import br.com.talvotec.appmobilemotorista.models.AppVersionCode;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.pubnub.service.PubNubService;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;
import br.com.talvotec.appmobilemotorista.ui.cadastro.ForgotPasswordActivity;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.help.OfflineHelpCenterActivity;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;
import br.com.talvotec.appmobilemotorista.util.firebase.FirebaseAppConfig;
import br.com.talvotec.appmobilemotorista.util.firebase.FirebaseConfigCallback;
import br.com.talvotec.appmobilemotorista.utils.DatabaseUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.vicmikhailau.maskededittext.MaskedEditText;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

import timber.log.Timber;

public class LoginActivity extends BaseLoginActivity {

    /**
     * Request code for the registration screen. onActivityResult checks it to show the
     * already-registered message when that screen returns RESULT_OK.
     */
    private static final int ALREADY_REGISTERED_USER = 42351;
    public static final String ON_LOGIN = "onLogin";
    protected MaskedEditText mTalvotecEditTextLogin;
    protected TalvotecEditText mTalvotecEditTextPassword;
    protected TextView mButtonLogin;
    protected TextView mButtonRegister;
    protected TextView mButtonForget;
    protected TextView mButtonAjuda;
    /**
     * Set in onCreate to whether a current user already exists. automaticLogin does nothing while
     * it is false, so a first-time user must log in by hand.
     */
    boolean doLogin = false;
    /**
     * The version dialog from checkVersion. It is kept so a second config answer does not stack
     * another dialog over one that is showing.
     */
    private AlertDialog alertDialog;

    public LoginActivity() {
        super(false);
    }
    private final View.OnClickListener forgetOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v("CurrentClass: %s", this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // onNewIntent only sets chatUri and showMessages and touches no views, so calling it
        // before ButterKnife.bind is fine.
        onNewIntent(getIntent());

        ButterKnife.bind(this);

        doLogin = Global.getInstance().getCurrentUser() != null;
        if (!TalvotecPermission.isLocationPermissionGranted(this)) {
            showDialogAccessLocation();
        }
        // The binder leaves this button without a click handler, so it is attached here.
        mButtonForget.setOnClickListener(forgetOnClickListener);

        mTalvotecEditTextPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Only the editor action with id 6 submits the form and consumes the event. Any other
            // action returns false and keeps its default handling.
            if (actionId == 6) {
                this.login();
                return true;
            } else {
                return false;
            }
        });

        mTalvotecEditTextPassword.addTextChangedListener(new TextWatcher() {

            // Read once, when the watcher is created, from the same resource that isFormValid uses
            // as the exact password length.
            int maxLength = getResources().getInteger(R.integer.password_driver_length);

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The keyboard hides when the length reaches exactly the maximum. With a length of
                // 6, typing the sixth character closes it; deleting back to 5 does not reopen it.
                if (cs.length() == maxLength) {
                    BLLUtil.hideKeyboard(mTalvotecEditTextPassword);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * Uses a local framework AlertDialog, separate from the alertDialog field, so it never blocks
     * the version dialog guard. Its single button asks for permissions and closes the popup.
     */
    public void showDialogAccessLocation() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_up_access_location, null);
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        Button buttonAccessLocation = view.findViewById(R.id.buttonAccessLocation);
        buttonAccessLocation.setOnClickListener(view1 -> {
            checkPermissions();
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Extras without a non-empty "action" leave chatUri and showMessages at their previous values.
     * showMessages becomes true only for the action "notificacoes".
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || TextUtils.isEmpty(bundle.getString("action"))) {
            return;
        }

        String action = bundle.getString("action", "");
        chatUri = bundle.getString("webViewUri", "");
        showMessages = action.equals("notificacoes");
    }

    public void checkPermissions() {
        String[] permissions;

        // Devices at API level Q or higher also ask for background location. Older levels do not
        // have that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        askCompactPermissions(permissions, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Timber.i("aceitoou");
            }

            @Override
            public void permissionDenied() {
                // Denied and forever-denied both call callDialogForPermissions with false. A
                // granted result only logs.
                callDialogForPermissions(false);

            }

            @Override
            public void permissionForeverDenied() {
                callDialogForPermissions(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fields are refilled only when a saved login exists and the views are bound. This
        // runs before fetchFirebaseConfig, so a later automatic login() finds the saved
        // credentials in the form.
        if (Global.getInstance().getLogin() != null && !Global.getInstance().getLogin().isEmpty()) {
            if (mTalvotecEditTextLogin != null) {
                String login = Global.getInstance().getLogin();
                mTalvotecEditTextPassword.setText(Global.getInstance().getPassword());
                mTalvotecEditTextLogin.setText(login);
            }
        }

        // This runs on every resume, so returning to the screen can trigger the version check and
        // automaticLogin again.
        fetchFirebaseConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALREADY_REGISTERED_USER && resultCode == RESULT_OK) {
            showDialog(R.string.already_registered_user, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    private void automaticLogin() {
        try {

            if (doLogin && mTalvotecEditTextLogin != null) {
                final Token token = Global.getInstance().getToken();

                // getTerms is called directly only when the token has a non-empty access token and
                // all six notification settings are non-null. If any one is missing, the code
                // falls back to a credential login through the form.
                if (token != null && !TextUtils.isEmpty(token.getAccessToken()) && Global.getInstance().getNotification() != null &&
                        Global.getInstance().getNotification().getSubscribeKey() != null &&
                        Global.getInstance().getNotification().getPublishKey() != null &&
                        Global.getInstance().getNotification().getAuthKey() != null &&
                        Global.getInstance().getNotification().getSsl() != null &&
                        Global.getInstance().getNotification().getUUID() != null &&
                        Global.getInstance().getNotification().getOrigin() != null) {

                    getTerms();
                } else {
                    login();
                }
            }
        } catch (Exception e) {
            Timber.e(e);
            final Preferences_ pref = new Preferences_(LoginActivity.this);
            pref.notificationPubNub().remove();
            pref.driverData().remove();
            pref.documentsToSend().remove();
            pref.rideChannel().remove();
            pref.auctionWinner().remove();
            login();
        }
    }

    @Override
    protected void onDestroy() {
        // Both services are stopped only when no token is stored, so a logged-in session keeps
        // them running after this screen is destroyed.
        if (Global.getInstance().getToken() == null) {
            stopService(new Intent(this, TalvotecService.class));
            stopService(new Intent(this, PubNubService.class));
        }

        super.onDestroy();
    }

    public void goToRegister() {
        // When DatabaseUtils reports an exception, an error dialog opens instead of the
        // registration screen.
        if (DatabaseUtils.getException()) {
            TalvotecDialog.openDialog(this, getString(R.string.f_ops), getString(R.string.f_register_database_update_error), getString(R.string.f_ok), 0);
        } else {
            final Intent intent = new Intent(this, RegisterDriverActivity.class);
            startActivityForResult(intent, ALREADY_REGISTERED_USER);
        }
    }

    public void goToAjuda() {
        final Intent intent = new Intent(this, OfflineHelpCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the unmasked login text, so mask characters from the input are never submitted.
     * Nothing is sent unless every isFormValid check passes.
     */
    public void login() {
        if (isFormValid()) {
            doLogin(mTalvotecEditTextLogin.getUnMaskedString(), mTalvotecEditTextPassword.getText().toString());
        }
    }

    private void fetchFirebaseConfig() {
        FirebaseAppConfig.getInstance().fetchFirebaseConfig(this, BuildConfig.VERSION_DRIVER, new FirebaseConfigCallback() {

            @Override
            public void onFinish(String value) {
                // Gson returns null for a null or empty value, and then nothing happens: no dialog
                // and no automatic login. The version strings go through Integer.parseInt, so a
                // non-numeric value throws inside this callback.
                AppVersionCode valueReturned = new Gson().fromJson(value, AppVersionCode.class);

                if (valueReturned != null) {

                    // Example: with VERSION_CODE 40, a minimum of "42" logs out and shows a dialog
                    // with no cancel button. A minimum of "38" with a suggested version of "45"
                    // shows the dialog with cancel, and cancel continues to automaticLogin. If
                    // neither applies, automaticLogin runs at once.
                    if ((valueReturned.getMinimumVersion() != null)
                            && (BuildConfig.VERSION_CODE < Integer.parseInt(valueReturned.getMinimumVersion()))) {
                        Global.getInstance().logout();
                        checkVersion(LoginActivity.this, false);
                    } else if ((valueReturned.getSuggestedVersion() != null)
                            && (BuildConfig.VERSION_CODE < Integer.parseInt(valueReturned.getSuggestedVersion())))
                        checkVersion(LoginActivity.this, true);
                    else {
                        automaticLogin();
                    }
                }
            }

            @Override
            public void onFinish(Boolean value) {

            }
        });

        // Only the Boolean callback is used for this key. Each fetch stores the popup flag and
        // resets hasPopupNewRaceShowed to false, so the new-race popup can show again.
        FirebaseAppConfig.getInstance().fetchFirebaseConfig(this, BuildConfig.POP_UP_HOME_KEY, new FirebaseConfigCallback() {

           @Override
            public void onFinish(Boolean value) {
                Preferences_ pref = new Preferences_(LoginActivity.this);
                pref.showPopupHome().put(value);
                pref.hasPopupNewRaceShowed().put(false);
            }

            @Override
            public void onFinish(String value) {

            }
        });
    }

    /**
     * Nothing happens while a version dialog is already showing. The dialog cannot be cancelled by
     * back or an outside tap. The update button opens the store page, and only a suggested update
     * gets the cancel button.
     */
    private void checkVersion(final Context act, final boolean suggested) {
        try {
            if (alertDialog == null || !alertDialog.isShowing()) {
                AlertDialog.Builder alertDialogbBuilder = new AlertDialog.Builder(act);
                alertDialogbBuilder.setCancelable(false);

                alertDialogbBuilder.setTitle(R.string.f_main_update_title);
                alertDialogbBuilder.setMessage(R.string.f_main_update_description);

                if (suggested) {
                        alertDialogbBuilder.setNeutralButton("cancel", (dialog, which) -> {
                            // The lambda reads the alertDialog field when the button is clicked.
                            // By then it holds the dialog, because the field is assigned before
                            // show.
                            alertDialog.dismiss();
                            automaticLogin();
                        });
                }

                alertDialogbBuilder.setPositiveButton(R.string.f_to_update,
                        (dialog, which) ->
                                act.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=br.com.talvotec.appmobilemotorista")))
                );

                alertDialog = alertDialogbBuilder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }


    // Loading
    @Override
    public void startLoading() {
        // The login field is null-checked but the other views are not, so this must run only while
        // the views are bound. The forgot-password button stays enabled while loading.
        if (mTalvotecEditTextLogin != null) {
            mTalvotecEditTextLogin.setEnabled(false);
        }
        mTalvotecEditTextPassword.setEnabled(false);
        mButtonLogin.setEnabled(false);
        mButtonRegister.setEnabled(false);
        mButtonAjuda.setEnabled(false);
        LoadingUtils.getsInstance(this, this).startLoading();
    }

    @Override
    public void stopLoading() {
        // Reverses startLoading for the same four inputs and ends the shared loading indicator.
        if (mTalvotecEditTextLogin != null) {
            mTalvotecEditTextLogin.setEnabled(true);
        }
        mTalvotecEditTextPassword.setEnabled(true);
        mButtonLogin.setEnabled(true);
        mButtonRegister.setEnabled(true);
        mButtonAjuda.setEnabled(true);
        LoadingUtils.getsInstance(this, this).endLoading();
    }

    // Validações

    public boolean isValidLogin() {
        // The unmasked text must have at least 4 characters. For example, "123" fails and sets an
        // inline error on the field.
        boolean valid = (mTalvotecEditTextLogin.getUnMaskedString().length() > 3);
        if (!valid) {
            mTalvotecEditTextLogin.setError("Digite um login válido");
        }
        return valid;
    }

    /**
     * The checks run in order: login, empty password, then exact password length. The first
     * failure shows its dialog and returns, so only one dialog appears. For a required length of
     * 6, "12345" passes the empty check and fails the length check.
     */
    public boolean isFormValid() {
        if (!isValidLogin()) {
            TalvotecDialog.openDialog(this, getString(R.string.f_login_empty_field),
                    getString(R.string.f_login_fill_login), getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
            return false;
        }
        if (TalvotecStringUtils.isEmpty(mTalvotecEditTextPassword.getText().toString())) {
            TalvotecDialog.openDialog(this, getString(R.string.f_login_empty_field),
                    getString(R.string.f_login_fill_password), getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
            return false;
        }
        if (mTalvotecEditTextPassword.getText().toString().length() != getResources().getInteger(R.integer.password_driver_length)) {
            TalvotecDialog.openDialog(this, getString(R.string.f_login_wrong_value),
                    getString(R.string.f_login_fill_correctly_password), getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE);
            return false;
        }
        return true;
    }
}
