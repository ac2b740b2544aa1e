/*
 * Runs the driver registration flow as a remote web app inside a WebView and reacts to the pages
 * it reaches. Each request's Referer goes to shouldInterceptRequest, which keeps its own
 * back-stack of visited URLs, pulls out the modality and driver ids, and hands off to native
 * screens: the face tracker for selfies, the login screen, or an external viewer for PDFs. After a
 * selfie comes back, sendPicture uploads it and steers the web view to the next page.
 * onPageFinished writes the access token or device data into the page's sessionStorage, and
 * onBackPressed walks the recorded history instead of the WebView's own.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.NewDriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverPhotoRequest;
import br.com.talvotec.appmobilemotorista.ui.cadastro.faceDetection.FaceTrackerActivity;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.utils.DeviceUtils;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.client.Response;

public class RegisterDriverActivity extends TalvotecActivity {

    protected WebView webViewRegister;

    ProgressBar progressBarWebView;

    /**
     * Set by onBackPressed so that the next intercepted Referer is not pushed onto historyList
     * again, and cleared at the end of each intercept run.
     */
    private boolean isBackPressed;

    /**
     * Last Referer seen by shouldInterceptRequest, taken as the page currently shown;
     * onBackPressed decides by it.
     */
    private String url = "";

    /**
     * Taken once from the last path segment of the first selfie URL; sendPicture uploads to it and
     * it builds the review-docs link.
     */
    private String driverId;

    /**
     * Full URLs of the visited register pages, oldest first, kept only in memory; onBackPressed
     * reloads its top entry with fromBase false.
     */
    private List<String> historyList = new ArrayList<>();

    /**
     * Parsed once from a selfie or upload-picture URL and reused to build the upload-picture and
     * details-picture links.
     */
    private Integer modalityId;

    /**
     * Ensures the access token is injected at most once per activity instance.
     */
    private Boolean tokenWasSent = false;

    private Boolean isComingFromLogin = false;

    private static final int UPLOAD_REQUEST_CODE = 17;

    /**
     * Guards against opening the face tracker twice while a selfie page keeps sending requests;
     * onActivityResult clears it.
     */
    private Boolean isGettingSelfie = false;

    private static final String SELFIE_REGISTRATION_NEW = "new";

    private static final String SELFIE_REGISTRATION_EDIT = "edit";

    private static final String BASE_URL = "https://driver-webview.example";

    /**
     * Holds SELFIE_REGISTRATION_NEW or SELFIE_REGISTRATION_EDIT once a selfie page has been seen,
     * and picks the page loaded after a successful upload.
     */
    private String typeSelfieRegistration = "";

    public RegisterDriverActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_driver);

        ButterKnife.bind(this);

        // The "onLogin" extra marks a launch from the login screen, which changes where leaving
        // the flow leads.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            isComingFromLogin = extras.getBoolean("onLogin");
        }

        User user = Global.getInstance().getCurrentUser();

        // With no user the flow starts at the code-sending page. A user with a non-empty driver
        // GUID and status "9" resumes at init with area code and number joined, e.g. "11" +
        // "999990000". Any other user gets no page loaded here.
        if (user == null){
            webViewRegisterDriver("/register/send-code", true);
        } else {
            if (!user.getDriverGuid().isEmpty() && user.getStatus().equals("9")){
                webViewRegisterDriver("/register/init/" + user.getPhoneArea() + user.getPhoneNumber(), true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the face tracker: a success uploads the stored picture, anything else steps
        // back. The flag is cleared either way so a later selfie page can launch the camera again.
        if (requestCode == UPLOAD_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                sendPicture();
            } else{
                onBackPressed();
            }
            isGettingSelfie = false;
        }
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * Uploads the bitmap stored by PreferenceHelper for driverId. A failure shows an error dialog
     * and, after OK, returns to the details-picture page with "/2"; a success moves to
     * upload-picture for a new selfie, or to review-docs with startFlow for an edit.
     */
    protected void sendPicture(){
        startLoading();

        final DriverPhotoRequest driverPhotoRequest = new DriverPhotoRequest();
        driverPhotoRequest.setContent(PreferenceHelper.getImageBitmap(this));

        NewDriverAPIClient.getInstance().sendPhoto(driverId, driverPhotoRequest, new RestCallback<Void>() {
            @Override
            public void failure(RestError restError) {
                RegisterDriverActivity.this.stopLoading();

                RegisterDriverActivity.this.showErrorDialog(restError.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        webViewRegisterDriver("/register/details-picture/" + modalityId + "/2", true);
                    }
                });
            }

            @Override
            public void successApi(Void result, Response response) {
                RegisterDriverActivity.this.stopLoading();

                if (typeSelfieRegistration.equals(SELFIE_REGISTRATION_NEW)){
                    webViewRegisterDriver("/register/upload-picture/" + modalityId, true);
                } else {
                    webViewRegisterDriver("/register/review-docs/" + driverId + "/?startFlow=true", true);
                }
            }
        });
    }

    @Override
    public void startLoading() {
        LoadingUtils.getsInstance(this, this).startLoading();
    }

    @Override
    public void stopLoading() { LoadingUtils.getsInstance(this, this).endLoading(); }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    /**
     * Each call reapplies the settings and replaces both clients before loading, so the callbacks
     * below hold for every page. fromBase prefixes BASE_URL to a path; history entries are already
     * full URLs and are passed with fromBase false.
     */
    private void webViewRegisterDriver(String link, boolean fromBase){
        final WebSettings webSettings = webViewRegister.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setJavaScriptEnabled(true);

        webViewRegister.getSettings().setAllowFileAccessFromFileURLs(true);
        webViewRegister.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webViewRegister.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                RegisterDriverActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromBase(request.getOrigin())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                });
            }
        });

        if (fromBase){
            webViewRegister.loadUrl(BASE_URL + link);
        } else {
            webViewRegister.loadUrl(link);
        }

        final RegisterDriverActivity context = this;

        webViewRegister.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages from any other origin get no script, so the token and device data stay
                // with BASE_URL pages.
                if (url == null || !isFromBase(Uri.parse(url))) {
                    return;
                }

                // Token injection wins: on init or next-steps pages with a token it runs once. On
                // KitKat and above tokenWasSent is set only when the script finishes; earlier
                // versions run it through a javascript: URL and set the flag at once.
                if ((url.contains("/init/") || url.contains("/next-steps/")) && Global.getInstance().getToken() != null && !tokenWasSent){
                    String scriptAccessToken = createTokenContent();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webViewRegister.evaluateJavascript(scriptAccessToken, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                tokenWasSent = true;
                            }
                        });
                    } else{
                        webViewRegister.loadUrl("javascript:" + scriptAccessToken);
                        tokenWasSent = true;
                    }
                } else if ((url.contains("/create-account/") || (url.contains("/init/") && !PreferenceHelper.hasCreatedAccount(context) && Global.getInstance().getToken() == null))){
                    String scriptContent = createDeviceContent();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webViewRegister.evaluateJavascript(scriptContent, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {}
                        });
                    } else{
                        webViewRegister.loadUrl("javascript:" + scriptContent);
                    }
                }
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            // Only side effects happen here: the default response is returned, so loading itself
            // is never changed.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this off the UI thread, so the work is posted to it, where the
                // back press reads the same history.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Set<Map.Entry<String, String>> s = request.getRequestHeaders().entrySet();

                        // The Referer header tells which page of the web flow is currently shown
                        for (Map.Entry<String, String> entry : s) {
                            if (entry.getKey().contains("Referer")) {
                                url = entry.getValue();

                                // Outside back navigation a Referer is pushed only when it differs
                                // from the top entry and belongs to register or
                                // communication/list; init and create-account pages are never
                                // pushed. An empty history takes the first register URL as is.
                                if (!isBackPressed){
                                    if (historyList.size() > 0 && url != null){
                                        if (!historyList.get(historyList.size() - 1).trim().equals(url.trim()) && (url.contains("register") || url.contains("communication/list"))){
                                            if (!url.contains("init") && !url.contains("create-account")){
                                                historyList.add(url);
                                            }

                                            if (url.contains("selfie")){
                                                // The modality id is the second-to-last path
                                                // segment: for ".../register/selfie/new/4/abc" it
                                                // becomes 4.
                                                if (modalityId == null){
                                                    String[] items = url.split("/");
                                                    modalityId = Integer.parseInt(items[items.length - 2]);
                                                }
                                            }

                                            if (url.contains("upload-picture")){
                                                if (modalityId == null){
                                                    try{
                                                        // For ".../register/upload-picture/7" the text after
                                                        // the last slash gives 7; text that is not a number
                                                        // leaves modalityId null.
                                                        modalityId = Integer.parseInt(url.substring(url.trim().lastIndexOf("/") + 1));
                                                    } catch (NumberFormatException e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } else if (url != null && url.contains("register")){
                                        historyList.add(url);
                                    }
                                }

                                // These branches run even during back navigation. Only the first
                                // matching rule applies, and selfie pages are checked first.
                                if (url.contains("selfie") && !isGettingSelfie){
                                    isGettingSelfie = true;

                                    if (driverId == null){
                                        // Using the same example, the driver id becomes "abc", the
                                        // last segment.
                                        driverId = url.substring(url.lastIndexOf("/") + 1);
                                    }

                                    if (url.contains("new")){
                                        typeSelfieRegistration = SELFIE_REGISTRATION_NEW;
                                    } else{
                                        typeSelfieRegistration = SELFIE_REGISTRATION_EDIT;
                                    }

                                    Intent intent = new Intent(RegisterDriverActivity.this, FaceTrackerActivity.class);
                                    startActivityForResult(intent, UPLOAD_REQUEST_CODE);
                                } else if (url.contains("Login") || url.contains("App")){
                                    // When the flow reaches the app's own pages, a flow started
                                    // from the login screen returns to login. Otherwise the
                                    // activity finishes, reporting RESULT_OK only if the top
                                    // history entry is the next-steps page.
                                    if (!isComingFromLogin){
                                        if (historyList.get(historyList.size() - 1).contains("register/next-steps")){
                                            setResult(RESULT_OK);
                                        }
                                        finish();
                                    } else{
                                        gotoLogin();
                                    }
                                } else if (url.contains("modality") && !PreferenceHelper.hasCreatedAccount(context)){
                                    PreferenceHelper.setCreatedAccount(context, true);
                                } else if (url.contains("Sair")){
                                    PreferenceHelper.setCreatedAccount(context, false);
                                    Global.getInstance().logout();
                                    gotoLogin();
                                } else if (url.contains("create-account") || url.contains("/details-picture/")){
                                    // Only PDF requests made from create-account or
                                    // details-picture pages go to an external viewer; other
                                    // resources load in the web view.
                                    if (request.getUrl().toString().contains(".pdf")){
                                        openDocuments(request.getUrl());
                                    }
                                }
                            }
                        }

                        isBackPressed = false;
                    }
                });

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }

    /**
     * Uri.getPort gives -1 when no port is written, so the BASE_URL form without a port matches
     * only URLs that also leave the port out.
     */
    private static boolean isFromBase(Uri uri) {
        Uri base = Uri.parse(BASE_URL);
        return uri != null
                && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }

    private void openDocuments(Uri uri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // With no app able to show the URI, startActivity throws and a short toast is shown
        // instead.
        try{
            startActivity(intent);
        } catch(Exception e){
            Toast.makeText(this, R.string.browser_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private String createDeviceContent(){
        // Wraps the device content in braces as a string stored under "deviceInfo" in the page's
        // sessionStorage.
        return "sessionStorage.setItem(\"deviceInfo\", \"{" + createJsonDevice() + "}\");";
    }

    private String createTokenContent(){
        // Needs a current token; the only caller checks it is not null first.
        return "sessionStorage.setItem(\"token\", \"" + Global.getInstance().getToken().getAccessToken() + "\");";
    }

    private String createJsonDevice(){
        return DeviceUtils.INSTANCE.getDeviceContent(this);
    }

    private void showErrorDialog(String message, DialogInterface.OnClickListener onClickListener){
        // A null or empty message falls back to the generic could-not-reach-server text. No dialog
        // is shown while the activity is finishing, and the dialog cannot be cancelled, so only
        // the OK listener continues the flow.
        if (message == null || message.isEmpty()){
            message = getString(R.string.nao_foi_possivel_se_comunicar_com_o_servidor);
        }
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setCancelable(false);
            builder.setTitle(R.string.f_ops).setMessage(message);
            builder.setPositiveButton(R.string.ok, onClickListener);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress bar is showing.
        if (progressBarWebView.getVisibility() == View.GONE){
            isBackPressed = true;

            // The modality, next-steps and communication/list pages, or a history of one page,
            // leave the activity instead of stepping back. Otherwise the top entry is popped and
            // the new top is reloaded.
            if (historyList.size() > 1 && !url.contains("/register/modality") && !url.contains("/register/next-steps") && !url.contains("/communication/list")){
                historyList.remove(historyList.size() - 1);

                if (url.contains("/register/upload-picture")){
                    clearHistory("register/modality");
                } else if (url.contains("/register/review-docs")){
                    clearHistory("communication/list");

                    // If review-docs unwinds back to an init page, the history is dropped and
                    // login opens.
                    if (historyList.get(historyList.size() - 1).contains("init")){
                        historyList.clear();
                        gotoLogin();
                    }
                }

                if (historyList.size() > 0) {
                    webViewRegisterDriver(historyList.get(historyList.size() - 1), false);
                }
            } else{
                if (isComingFromLogin) {
                    gotoLogin();
                } else {
                    if (historyList.size() > 0){
                        if (historyList.get(historyList.size() - 1).contains("register/next-steps")){
                            setResult(RESULT_OK);
                        }
                    }

                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Removes entries from the end until one contains linkName. Index 0 is never removed. For
     * [send-code, modality, a, b] and "register/modality", b and a are removed and modality
     * becomes the top.
     */
    private void clearHistory(String linkName){
        for (int i = historyList.size() - 1; i > 0; i--) {
            if (historyList.get(i).contains(linkName)) {
                break;
            }

            historyList.remove(i);
        }
    }

    /**
     * Brings the login screen forward, clearing the activities above it. This activity is not
     * finished here.
     */
    private void gotoLogin() {
        Intent intentLogin = new Intent(RegisterDriverActivity.this, LoginActivity.class);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentLogin);
    }
}
