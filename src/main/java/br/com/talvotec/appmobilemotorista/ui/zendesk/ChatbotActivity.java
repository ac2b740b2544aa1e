/*
 * Shows a chatbot web page in a WebView, passing the current user's name, driver id, email and
 * phone as query parameters. onCreate logs a menu event, binds the layout, marks the driver Busy
 * on the server, sets up the toolbar and starts loading; onDestroy marks the driver Free again.
 * loadChatbot keeps a progress dialog up until a timer fires after the page finishes. Navigation
 * to the chatbot page stays inside the WebView, and other links go to an external viewer. A load
 * error offers a retry that runs loadChatbot afresh.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.util.TimerUtils;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;

import butterknife.ButterKnife;

import java.util.HashMap;

import retrofit.client.Response;

public class ChatbotActivity extends TalvotecActivity {

    public Toolbar mToolbar;
    public WebView webView;

    public ChatbotActivity(boolean isModal) {
        super(isModal);
    }

    public ChatbotActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventLogger.logEvent(this, "Menu", new HashMap<String, String>() {{
            put("Acao", "Fale_com_Eva");
        }});

        this.setContentView(R.layout.activity_chatbot);
        // Binding must come before setupActionBar and loadChatbot, which dereference mToolbar and
        // webView.
        ButterKnife.bind(this);
        setStatus(Status.Busy);
        setupActionBar();
        loadChatbot();
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionSetup = getSupportActionBar();
        if (actionSetup != null) {
            actionSetup.setDisplayHomeAsUpEnabled(true);
            actionSetup.setHomeButtonEnabled(true);
            actionSetup.setTitle("Fale com a Eva");
        }

        // The busy color is applied only if the locally held status is Busy when the toolbar is
        // set up.
        if (Status.getCurrent() == Status.Busy) {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.busy_color));
        }
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status is reset after the superclass teardown.
        setStatus(Status.Free);
    }

    private void setStatus(Status status) {
        // Both success and failure are ignored, so a failed status change goes unreported to the
        // user.
        DriverAPIClient.getInstance().setStatus(status, new RestCallback<Void>() {
            @Override
            public void successApi(Void object, Response response) {

            }

            @Override
            public void failure(RestError error) {

            }
        });
    }

    private void loadChatbot() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Instead of closing the dialog here, a TimerUtils is set with a 2000 ms start
                // delay and a 2000 ms interval, and its timeReached callback closes the dialog.
                // Each finished page load starts another timer.
                TimerUtils utils = new TimerUtils(ChatbotActivity.this, null, false);
                utils.setTimerInterval(2000);
                utils.setStartDelay(2000);
                utils.startTimer(new TimerUtils.OnTimeReached() {
                    @Override
                    public void timeReached() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A URL that does not contain the chatbot page address opens with ACTION_VIEW
                // outside the app. The chatbot page itself is loaded in this WebView. Returning
                // true tells the WebView not to load the URL on its own.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (!url.contains("https://www.chatbot.example/chatbot-eva.html")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            // Matches the int-based WebViewClient error callback. It dismisses the progress dialog
            // and shows the retry dialog.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressDialog.dismiss();
                showErrorDialog();
            }
        });

        // JavaScript and DOM storage are enabled for the chat page, and overview mode with a wide
        // viewport fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(getChatbotUrl());
    }

    private String getChatbotUrl(){
        User user = Global.getInstance().getCurrentUser();
        String baseUrl = "https://www.chatbot.example/chatbot-eva.html";
        String params = "?";
        params += "nome_usuario="+Uri.encode(String.valueOf(user.getName()))+"&";
        params += "driverid="+user.getIdDriver()+"&";
        params += "email="+Uri.encode(String.valueOf(user.getEmail()))+"&";
        params += "telefone="+Uri.encode(String.valueOf(user.getPhoneNumber()));

        return baseUrl+params;
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // The dialog cannot be cancelled, so the user must choose. Cancelar closes the activity,
        // and Tentar novamente calls loadChatbot again, which opens a new progress dialog and
        // reloads the page.
        builder.setCancelable(false);
        builder.setTitle("Houve um erro ao carregar os dados.").setMessage(null);
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });

        builder.setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                loadChatbot();
            }
        });

        final AlertDialog dialog = builder.create();

        // Any exception from show is swallowed, so the dialog may simply not appear.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }
}
