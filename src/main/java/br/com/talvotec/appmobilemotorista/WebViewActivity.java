package br.com.talvotec.appmobilemotorista;

import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the page at url inside the app, with title in the toolbar. Start it through
 * WebViewActivity_, which injects the extras and binds the views.
 */
public class WebViewActivity extends AppCompatActivity {

    protected String url;
    protected String title;
    protected WebView webview;
    protected Toolbar appToolbar;

    void afterViews() {
        setSupportActionBar(appToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        // Links stay inside this web view instead of opening the browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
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
