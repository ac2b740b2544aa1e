package br.com.talvotec.appmobilemotorista.ui.messages;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.models.NotificationMessage;

/**
 * Shows one notification message. MessagesFragment sets the static notificationMessage before
 * starting this screen; the title goes in the toolbar and the body, as HTML, in the web view.
 */
public class MessageWebViewActivity extends AppCompatActivity {

    public static NotificationMessage notificationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_webview);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Without a message there is nothing to show.
        if (notificationMessage == null) {
            finish();
            return;
        }

        if (actionBar != null) {
            actionBar.setTitle(notificationMessage.getTitle());
        }

        WebView webView = findViewById(R.id.webViewMessage);
        webView.loadDataWithBaseURL(null, notificationMessage.getBody(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
