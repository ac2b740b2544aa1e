package br.com.talvotec.appmobilemotorista.ui.extract;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.talvotec.appmobilemotorista.util.LoadingUtils;

/**
 * Client of the ride-statement WebView: pages open inside it, with the host activity's loading overlay shown while
 * each one loads.
 */
public class ClientWebView extends WebViewClient {

    private final Activity activity;

    public ClientWebView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LoadingUtils.getsInstance(activity, activity).startLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingUtils.getsInstance(activity, activity).endLoading();
    }
}
