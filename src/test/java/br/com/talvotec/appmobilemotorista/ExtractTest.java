/*
 * Opens the ride statement from the main screen's drawer and checks the URL loaded into
 * webViewExtract against the user id and Global's access token. It then calls the WebView client's
 * page callbacks by hand to see the loading text appear and go away.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.extract.ClientWebView;

/**
 * "Corridas" in the drawer shows the driver's ride statement page (his user id and access token in
 * the URL) in a WebView whose client, ClientWebView, shows the loading overlay while a page loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void rideStatementPage() throws Exception {
        Activity main = Launcher.mainScreen();
        NavigationView drawer = main.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.action_extract, 0);

        WebView page = main.findViewById(R.id.webViewExtract);
        // The token is read from Global at run time, so the expected URL matches whatever token
        // the login produced.
        String url = "https://driver-webview.example/performed-runs/list/101?token=" + Global.getInstance().getToken().getAccessToken();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client instanceof ClientWebView);

        // Robolectric's WebView loads no real page and fires no page events, so the test calls
        // onPageStarted and onPageFinished itself, with a null favicon.
        client.onPageStarted(page, url, null);
        Await.until("the loading overlay", () -> Screens.shows(main, main.getString(R.string.f_loading)));
        client.onPageFinished(page, url);
        // The overlay counts as gone once no view on the screen shows the f_loading text.
        Await.until("the page without the overlay", () -> !Screens.shows(main, main.getString(R.string.f_loading)));
    }
}
