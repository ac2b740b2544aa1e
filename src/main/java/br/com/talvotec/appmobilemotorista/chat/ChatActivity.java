/*
 * Opens the chat page named by the webViewUri extra in a web view with JavaScript and DOM storage
 * on, under a toolbar whose up arrow acts as back. The result is set once in onCreate, so any way
 * of leaving the screen reports it.
 */
package br.com.talvotec.appmobilemotorista.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;

/**
 * Shows the ride chat page given in the webViewUri extra. It always returns RESULT_OK, which
 * makes MainActivity (request 219) refresh the driver session.
 */
public class ChatActivity extends AppCompatActivity {

    public static final String WEB_VIEW_URI = "webViewUri";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Set before anything loads, so the result stands even if the page fails or the user
        // leaves at once.
        setResult(RESULT_OK);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.message_from_passenger);
        }

        WebView webView = findViewById(R.id.webViewChat);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view.
        webView.setWebViewClient(new WebViewClient());

        String uri = getIntent().getStringExtra(WEB_VIEW_URI);
        // Without the extra the page stays blank, but the result is still sent.
        if (uri != null) {
            webView.loadUrl(uri);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so it returns the same result as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
