/*
 * Lets a driver start a run, normally by scanning a QR code, otherwise by typing the passenger
 * phone and a password entered on a numeric keypad dialog. onCreate opens QrCodeActivity at once;
 * a scanned token returns through onActivityResult to startNewRun, and a cancelled scan closes the
 * screen. startNewRun marks the driver Busy, reverse-geocodes the last known location, fills the
 * shared NewRunRequest and passes it to openCall, which posts it. Success stores the call id and
 * run and moves to OnRun; failure shows an error or the in-trip dialog, which resends the request.
 */
package br.com.talvotec.appmobilemotorista.ui.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.InTripDialogFragment;
import br.com.talvotec.appmobilemotorista.components.PasswordDialogFragment;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecEditText;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.Place;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.GoogleProxyAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.RunAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.NewRunRequest;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;
import br.com.talvotec.appmobilemotorista.utils.MaskPhone;

import butterknife.ButterKnife;

import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;

import java.text.Normalizer;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.client.Response;

import timber.log.Timber;

public class OpenCallActivity extends TalvotecActivity implements InTripDialogFragment.InTripDialogListener {

    /**
     * Also used as the fragment tag when showing both the in-trip and the keypad dialogs.
     */
    public static String TAG = "OpenCallActivity";

    /**
     * Result code a started activity can return to keep this screen open; onActivityResult only
     * resets closeThisActivity for it.
     */
    public final static int RESULT_KEYBOARD = 222;

    // region View components
    TalvotecEditText txtAreaAndPhoneNumber;
    EditText txtPassword;
    Button btnStartRun;

    @Override
    public Class<?> getService() {
        return null;
    }

    // endregion

    InTripDialogFragment mInTripDialog;
    PasswordDialogFragment mPasswordDialogFragment;

    //region Constantes
    private final String DRIVER_STATUS_PING = "driver_status_ping";
    private final String DRIVER_CALLID = "driver_callid";
    /**
     * Created once in onCreate and reused: startNewRun fills it and onFinishInTripDialog posts it
     * again with only the in-trip flag changed.
     */
    NewRunRequest request;

    /**
     * Request code for QrCodeActivity; QRCODE is the extra key under which that activity returns
     * the scanned token.
     */
    public static Integer ACTIVITY_RESULT_QRCODE = 309;
    public static String QRCODE = "qrcode";

    /**
     * Digits actually chosen on the keypad; txtPassword only shows one asterisk per digit, so
     * validation and the request read this value, not the field text.
     */
    private String passValue = "";
    /**
     * True while the current attempt came from a QR scan; it picks the logged event name,
     * suppresses the keypad and is cleared on every failure.
     */
    private boolean isQrCode = false;
    private boolean closeThisActivity = false;
    /**
     * Scanned token; once non-empty it skips form validation, is added to the request and makes
     * closing an error dialog reopen the scanner.
     */
    private String strQrcode = "";

    public Toolbar mToolbar;

    //endregion

    public OpenCallActivity() {
        super(false);
    }

    /**
     * Passed to error dialogs after a failed openCall so that closing the dialog goes back to
     * scanning when the attempt used a QR code.
     */
    private TalvotecDialog.DialogResult resultValue = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int tag, String msg) {
            if(!strQrcode.isEmpty())
                redirectToQrCode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v("CurrentClass: %s", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_call);

        // Must follow setContentView so the views of the layout exist when they are bound.
        ButterKnife.bind(this);
        // Mantém a tela ligada
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        request = new NewRunRequest();

        setupActionBar();
        setupInputs();
        // The scanner opens on every creation, so the typed form is only used when the scanner
        // returns a code other than RESULT_OK or RESULT_CANCELED.
        redirectToQrCode();
    }


    private void redirectToQrCode(){
        closeThisActivity = true;
        Intent intent = new Intent(this, QrCodeActivity.class);
        startActivityForResult(intent, ACTIVITY_RESULT_QRCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Timber.i("onActivityResult :: requestCode:%d | resultCode: %d", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // Branches on resultCode first; only RESULT_OK also checks requestCode, so a cancel from
        // any started activity closes this screen.
        switch (resultCode){
            case RESULT_OK:
                if(requestCode== ACTIVITY_RESULT_QRCODE){
                    isQrCode = true;
                    strQrcode = intent.getStringExtra(QRCODE);
                    // The typed inputs are hidden because isFormValid returns true for a non-empty
                    // token, so startNewRun goes ahead without them.
                    txtAreaAndPhoneNumber.setVisibility(View.INVISIBLE);
                    txtPassword.setVisibility(View.INVISIBLE);
                    startNewRun();
                }
                break;
            case RESULT_CANCELED:
                // Stores the driver as available under DRIVER_STATUS_PING before closing; finish
                // then also requests Free status from the server.
                PreferenceUtils.driverAvailable(OpenCallActivity.this,DRIVER_STATUS_PING,true);
                finish();
                break;
            case RESULT_KEYBOARD:
                closeThisActivity = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInTripDialog(boolean inTrip) {
        // request still holds every field set by the earlier failed attempt, so only the in-trip
        // flag changes before it is posted again.
        request.setInTrip(inTrip);
        openCall(request);
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);
        // The navigation icon closes through finish, which also requests Free status.
        mToolbar.setNavigationOnClickListener( new View.OnClickListener(){
                                                   @Override
                                                   public void onClick(View view) {
                                                       finish();
                                                   }
                                               }
        );
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setTitle(getString(R.string.boarding_now));
        }
    }

    public void openInTripDialog(RestError error) {
        // The fragment is built only once, so its header and description come from the first error
        // that opened it; later calls reuse that instance.
        if (mInTripDialog == null) {
            Bundle args = new Bundle();
            String header = null;
            String details = null;
            String[] headers = error.getResultsError().getHeaderError();
            String[] descriptions = error.getResultsError().getDescriptionError();
            if (headers != null && descriptions != null) {
                // Each pass overwrites header and details, so the last header and description pair
                // is the one shown.
                for (int i = 0; i < headers.length; i++) {
                    header = headers[i];
                    details = descriptions[i];
                }
            }

            args.putString("br.com.talvotec.appmobilemotorista.components.InTripDialogFragment.BUNDLE_HEADER", header);
            args.putString("br.com.talvotec.appmobilemotorista.components.InTripDialogFragment.BUNDLE_DESCRIPTION", details);
            mInTripDialog = new InTripDialogFragment();
            mInTripDialog.setArguments(args);
        }
        // Skips showing a dialog that is already on screen or attached, e.g. when a second 400
        // arrives before the first is dismissed.
        if (mInTripDialog.isVisible() || mInTripDialog.isAdded())
            return;
        mInTripDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mInTripDialog.dismiss();
            }
        });
        mInTripDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Busy is set by startNewRun; if the screen is destroyed before the run reaches OnRun, the
        // server is asked to set the driver Free.
        if (Status.getCurrent() == Status.Busy) {
            changeStatusForFree();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the driver available in preferences after the default back handling has run.
        PreferenceUtils.driverAvailable(OpenCallActivity.this,DRIVER_STATUS_PING,true);
    }

    /**
     * Fire-and-forget request to set the driver Free; a success response is ignored.
     */
    private void changeStatusForFree() {
        DriverAPIClient.getInstance().setStatus(Status.Free, new RestCallback<Void>() {
            @Override
            public void successApi(Void lists, Response response) {

            }

            @Override
            public void failure(RestError error) {
                // Uses the base finish so this class's finish is not re-entered, which would send
                // another Free request after each failure.
                OpenCallActivity.super.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish requests Free status, except closing after a failed status call or after
        // the started-run dialog.
        changeStatusForFree();
    }

    public void readQrCode() {
        redirectToQrCode();
    }

    public void startNewRun() {
        // Busy is set only after validation passes; if location, user or a non-zero driver id is
        // then missing, nothing else happens and Busy remains until onDestroy or finish requests
        // Free.
        if (isFormValid()) {
            Status.setCurrent(Status.Busy);
            if (isQrCode) {
                EventLogger.logEvent(this, "Iniciar_Servico_QrCode",
                        null);
            } else {
                EventLogger.logEvent(this, "Iniciar_Servico", null);
            }

            final User user = Global.getInstance().getCurrentUser();
            //Esconde o teclado;
            BLLUtil.hideKeyboard(txtPassword);
            final Location mCurrentLocation = TalvotecLocationManager.getInstance(this).getLastKnownLocation();
            if (mCurrentLocation != null && user != null && user.getIdDriver() != 0) {
                LoadingUtils.getsInstance(OpenCallActivity.this,OpenCallActivity.this).startLoading();
                // Reverse-geocodes the last known position; the loading started above is ended in
                // the failure branch or in openCall's callbacks.
                GoogleProxyAPIClient.getInstance().getLocationByLatlng(
                        new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()),
                        new RestCallback<List<GeocodingResult>>() {
                            @Override
                            public void failure(RestError error) {
                                TalvotecDialog.openDialog(OpenCallActivity.this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, null);
                                LoadingUtils.getsInstance(OpenCallActivity.this,OpenCallActivity.this).endLoading();
                                RestUtils.handleError(OpenCallActivity.this, error);
                                isQrCode = false;
                            }

                            @Override
                            public void successApi(List<GeocodingResult> lists, Response response) {
                                Place place = new Place(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                                // Place takes street, number, neighborhood and city from the
                                // nearest geocoding result; any of them may be empty.
                                place.updateUsingNearestResult(lists);

                                String address = place.getStreet();
                                String number = place.getNumber();
                                String neighborhood = place.getNeighborhood();
                                String city = place.getCity();

                                String phoneAndArea = removerAcentos(txtAreaAndPhoneNumber.getText().toString());
                                // With the mask stripped, "(12)34567-8901" becomes "12345678901":
                                // area "12" and number "345678901". StringUtils.substring clamps a
                                // shorter input instead of throwing.
                                String phoneArea = StringUtils.substring(phoneAndArea, 0, 2);
                                String phoneNumber = StringUtils.substring(phoneAndArea, 2, 11);
                                String password = passValue;

                                // Joins only the non-empty parts: street "Rua A", number "10",
                                // empty neighborhood and city "X" give "Rua A, 10 - X"; with no
                                // street, number "10" alone gives "10".
                                String fullAddress = TextUtils.isEmpty(address) ? null : address;
                                if (!TextUtils.isEmpty(number))
                                    fullAddress = (fullAddress == null ? "" : fullAddress + ", ") + number;
                                if (!TextUtils.isEmpty(neighborhood))
                                    fullAddress = (fullAddress == null ? "" : fullAddress + " - ") + neighborhood;
                                if (!TextUtils.isEmpty(city))
                                    fullAddress = (fullAddress == null ? "" : fullAddress + " - ") + city;

                                // The inputs stay disabled until openCall fails and enables them
                                // again.
                                txtPassword.setEnabled(false);
                                btnStartRun.setEnabled(false);

                                User user = Global.getInstance().getCurrentUser();
                                if (request != null) {
                                    request.setPhoneArea(phoneArea);
                                    request.setPhoneNumber(phoneNumber);
                                    request.setPassword(password);
                                    request.setLatitude(mCurrentLocation.getLatitude());
                                    request.setLongitude(mCurrentLocation.getLongitude());

                                    // Establishment id and taxi prefix come from the current user
                                    // as read inside this callback.
                                    request.setStablishementId(user.getIdEstablishment());
                                    request.setAddress(fullAddress);
                                    request.setCity(city);
                                    request.setTaxPrefix(user.getTaxiPrefix());
                                    // Only scanned attempts carry a token in the request.
                                    if(!strQrcode.isEmpty())
                                        request.setQrCodeToken(strQrcode);

                                    openCall(request);
                                }
                            }
                        }
                );
            }
        }
    }

    private void openCall(NewRunRequest request) {
        RunAPIClient.getInstance().startNewRun(request, new RestCallback<DTORun>() {
            @Override
            public void successApi(DTORun dtoRun, Response response) {
                //region Save CallId

                PreferenceUtils.saveCallId(OpenCallActivity.this, DRIVER_CALLID, dtoRun.getCallId());
                LoadingUtils.getsInstance(OpenCallActivity.this,OpenCallActivity.this).endLoading();
                //endregion

                DriverAPIClient.getInstance().setStatus(Status.OnRun, new RestCallback<Void>() {
                    @Override
                    public void failure(RestError error) {
                        TalvotecDialog.openDialog(OpenCallActivity.this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, null);
                        isQrCode = false;
                    }

                    @Override
                    public void successApi(Void lists, Response response) {

                    }

                });

                // The OnRun status request is not awaited: the run is stored globally and the
                // dialog opened right away, and a failure of that request only shows a server
                // error.
                Global.getInstance().setRun(dtoRun);
                showStartRunDialog();
            }

            @Override
            public void failure(RestError error) {
                // Failure resets the attempt: the password is cleared in both the field and
                // passValue, and the inputs are enabled for a retry.
                LoadingUtils.getsInstance(OpenCallActivity.this,OpenCallActivity.this).endLoading();
                String errorMessage = error.getMessage();
                isQrCode = false;
                txtPassword.setEnabled(true);
                btnStartRun.setEnabled(true);
                txtPassword.setText("");
                passValue = "";
                // A 400 opens the in-trip dialog, whose answer resends the request. A 403 or any
                // other code shows a message whose closing reopens the scanner for QR attempts,
                // and a blank message is replaced by the cannot-start text.
                if (error.getCode() == 400)
                    openInTripDialog(error);
                else if (error.getCode() == 403)
                    showError(errorMessage, resultValue);
                else {
                    if (TextUtils.isEmpty(errorMessage)) {
                        error.setStrMessage(getString(R.string.f_start_run_cannot_start_title));
                        showError(getString(R.string.f_start_run_cannot_start_title),resultValue);
                    } else {
                        showError(errorMessage, resultValue);
                    }
                }
            }
        });
    }

    private void showStartRunDialog() {
        // Its result marks the run locally as OnRun and closes through the base finish, so no Free
        // status is requested for a started run.
        TalvotecDialog.openDialog(OpenCallActivity.this,
                R.string.f_start_run_started_run,
                R.string.f_start_run_instructions,
                R.string.f_ok,
                TalvotecDialog.TIME_20_SECONDS_BLUE, new TalvotecDialog.DialogResult() {
                    @Override
                    public void result(int tag, String msg) {
                        Status.setCurrent(Status.OnRun);
                        OpenCallActivity.super.finish();
                    }
                });
    }

    public boolean isFormValid() {
        if(!strQrcode.isEmpty())// Se estiver vindo do QrCode nem valida o resto do formulario.
            return true;

        // For the typed flow, the stripped phone must have exactly the phone_number_length_eleven
        // resource length or one less, and the keypad password at least 8 digits.
        String phoneAndArea = removerAcentos(txtAreaAndPhoneNumber.getText().toString());
        int length = phoneAndArea.length();
        if (length == 0 || (length != (getResources().getInteger(R.integer.phone_number_length_eleven) - 1) && length != getResources().getInteger(R.integer.phone_number_length_eleven))) {
            showError(getString(R.string.f_start_run_fill_correctly_phone_number),null);
            return false;
        }

        if (passValue.length() < 8) {

            showError(getString(R.string.f_start_run_8_chars_password),null);
            return false;
        }


        return true;
    }

    public void showError(String msg, TalvotecDialog.DialogResult resultValue) {
        TalvotecDialog.openDialog(OpenCallActivity.this, getString(R.string.f_start_run_wrong_value), msg, getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
    }

    public void showMessage(String message, TalvotecDialog.DialogResult resultValue) {
        TalvotecDialog.openDialog(this, getString(R.string.f_warning), message, getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
    }

    /**
     * Removes the phone mask characters, then decomposes accented letters and drops every
     * non-ASCII char, e.g. "(ab)c-é" becomes "abce"; spaces are kept.
     */
    public static String removerAcentos(String str) {
        str = str.replace("(","").replace(")","").replace("-","");
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    //region Metodos para fazer funcionar o Teclado com o fragment...

    private void setupInputs() {
        //Mascara do Numero de Telefone
        txtAreaAndPhoneNumber.addTextChangedListener(MaskPhone.insert("(##)#####-####", txtAreaAndPhoneNumber));

        //Mostra o teclado quando clicar na caixa de Senha
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focus on the password opens the numeric keypad dialog unless the attempt is a QR
            // scan, and the system keyboard is hidden in every case.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !isQrCode)
                    showKeyBoard();
                BLLUtil.hideKeyboard(txtPassword);
            }
        });

        //
        // this is how we prevent
        // keyboard to be shown
        //
        txtPassword.setOnTouchListener(new View.OnTouchListener() {
            // With the input type set to TYPE_NULL while the touch is handled, the field takes
            // focus and places the cursor without raising the soft keyboard. The original type is
            // then restored, and returning true stops further handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BLLUtil.hideKeyboard(txtPassword);
                int inType = txtPassword.getInputType();
                txtPassword.setInputType(InputType.TYPE_NULL);
                txtPassword.onTouchEvent(event);
                txtPassword.setInputType(inType);
                return true;
            }
        });

        // Hide the keyboard when the user fill password
        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            ;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Resources res = txtPassword.getResources();
                // Hides the keyboard once the shown text reaches the password_user1_length
                // resource length.
                if (txtPassword.getText().toString().length() == res.getInteger(R.integer.password_user1_length)) {
                    BLLUtil.hideKeyboard(txtPassword);
                }
            }

            ;

            @Override
            public void afterTextChanged(Editable s) {

            }

            ;
        });

    }

    private void showKeyBoard() {
        // Created lazily once, so the listeners below are attached only on that first creation.
        if (mPasswordDialogFragment == null) {
            mPasswordDialogFragment = new PasswordDialogFragment();
            mPasswordDialogFragment.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keypad ids: -2 closes it, -1 clears the password, -3 is ignored, and any
                    // other value is appended as a digit; e.g. 4 then 7 leave "**" in the field
                    // and "47" in passValue.
                    long selectedValue = mPasswordDialogFragment.getSelectedId();
                    if (txtPassword != null) {

                        if (selectedValue == -2)
                            mPasswordDialogFragment.dismiss();
                        if (selectedValue == -1) {
                            txtPassword.setText("");
                            passValue = "";
                        }

                        if (selectedValue != -1 && selectedValue != -2 && selectedValue != -3) {
                            String text = "";

                            if (txtPassword.length() > 0) {
                                text = txtPassword.getText().toString();
                                if(passValue.isEmpty()){
                                    txtPassword.setText("*");
                                    passValue = String.valueOf(selectedValue);
                                }else{
                                    txtPassword.setText(text + "*");
                                    passValue += selectedValue;
                                }
                            } else {
                                txtPassword.setText("*");
                                passValue = String.valueOf(selectedValue);
                            }

                            // Closes at 8 asterisks, the minimum length isFormValid accepts.
                            if (txtPassword.length() == 8)
                                mPasswordDialogFragment.dismiss();
                        }
                    }
                    // Keeps the cursor after the last asterisk.
                    txtPassword.setSelection(txtPassword.length());
                }
            });

            mPasswordDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the keypad closes, focus moves back to the phone field with the cursor
                    // at its end.
                    txtAreaAndPhoneNumber.requestFocus();
                    txtAreaAndPhoneNumber.setSelection(txtAreaAndPhoneNumber.getText().length());
                }
            });
        }

        // Prevents a second show of the same fragment when focus returns to the password field
        // while the keypad is open.
        if (mPasswordDialogFragment.isVisible() || mPasswordDialogFragment.isAdded())
            return;

        txtPassword.requestFocus();
        mPasswordDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    //endregion

}
