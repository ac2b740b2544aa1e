/*
 * Shows the rules-and-laws page in a WebView. onCreateView inflates the layout, and once the view
 * exists onViewCreated configures the WebView and loads the page with the session's access token
 * in the query string.
 */
package br.com.talvotec.appmobilemotorista.ui.eula;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;

/**
 * The drawer's rules-and-laws entry: the driver web view's rules page, like the other web screens
 * of the drawer (ExtractFragment, NotificationsFragment).
 */
public class EulaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eula, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView eulaWebView = view.findViewById(R.id.webViewEula);
        // Used together with the wide viewport, overview mode opens the page zoomed out so it fits
        // the screen width.
        eulaWebView.getSettings().setLoadWithOverviewMode(true);
        eulaWebView.getSettings().setUseWideViewPort(true);
        eulaWebView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links tapped in the page load inside this WebView instead of being
        // handed to another app.
        eulaWebView.setWebViewClient(new WebViewClient());
        // The token is read from Global when the view is created and concatenated into the query
        // unencoded.
        eulaWebView.loadUrl("https://driver-webview.example/rules-and-laws?token=" + Global.getInstance().getToken().getAccessToken());
    }
}
