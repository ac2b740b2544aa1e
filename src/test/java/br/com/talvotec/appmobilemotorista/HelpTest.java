/*
 * Drives the two help-centre screens under Robolectric. Each test reaches its screen as a person
 * would, takes the WebView's client from its shadow, and feeds it WebResourceRequest objects built
 * by request(). The app's routing is then checked by the intents it starts or by the screen
 * finishing. installApp registers apps with the shadow package manager before the phone and mail
 * links are followed, so an activity exists that takes those intents.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.Map;

import br.com.talvotec.appmobilemotorista.ui.help.HelpCenterActivity;
import br.com.talvotec.appmobilemotorista.ui.help.OfflineHelpCenterActivity;

/**
 * "Ajuda" in the drawer opens HelpCenterActivity and "Ajuda" on the login screen
 * OfflineHelpCenterActivity, each showing the help centre page. The page's links are routed by the app: the phone
 * to the dialer, the mail address to the mail app, the closing link closes the screen, any other link opens in the
 * outside browser; back steps through the help pages visited.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Both help screens are expected to load this URL first when they open; each test compares
     * getLastLoadedUrl against it.
     */
    private static final String HELP = "https://www.help-center.example/ajuda";

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that data changed by an earlier test does not carry over.
        Backend.reset();
    }

    @Test
    public void helpCentreFromTheDrawer() throws Exception {
        Activity main = Launcher.mainScreen();
        NavigationView drawer = main.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.action_help, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), next.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(HelpCenterActivity.class, next).setup().get();
        WebView page = help.findViewById(R.id.webview_help_center);
        assertEquals(HELP, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Registered before the links below, so the shadow package manager has an activity that
        // takes each of the dial and send-to intents.
        installApp(Intent.ACTION_DIAL, "tel");
        installApp(Intent.ACTION_SENDTO, "mailto");

        // The help centre's pages ask for their parts with themselves as Referer.
        client.shouldInterceptRequest(page, request("https://help.driver.example/assets/help.js", "https://help.driver.example/pt-BR/categorias/pagamentos"));
        // Records two visited pages, a category and then an article; the back presses at the end
        // rely on this order.
        client.shouldInterceptRequest(page, request("https://help.driver.example/assets/help.js", "https://help.driver.example/pt-BR/artigos/repasse"));

        // The tel link has dashes, but the dial intent carries digits only (11-4000-0000 becomes
        // tel:1140000000). Returning true means the WebView does not load the link itself.
        assertTrue(client.shouldOverrideUrlLoading(page, request("tel:11-4000-0000", null)));
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1140000000", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, request("mailto:ajuda@driverapp.example", null)));
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:ajuda@driverapp.example", mail.getDataString());
        // Any other link becomes ACTION_VIEW with the URL unchanged, and the help page stays where
        // it was.
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://videos.example/ajuda/repasse", null)));
        Intent browser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://videos.example/ajuda/repasse", browser.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://videos.example/ajuda/alterar-email-e-telefone", null)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(help).getNextStartedActivity().getAction());

        // The first back reloads the category recorded before the article. The second back has no
        // page left to go back to, so the screen finishes.
        help.onBackPressed();
        assertEquals("https://help.driver.example/pt-BR/categorias/pagamentos", shadowOf(page).getLastLoadedUrl());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void offlineHelpCentreFromTheLoginScreen() throws Exception {
        Activity login = Launcher.launch();
        Screens.tap(login, R.id.buttonAjuda);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OfflineHelpCenterActivity.class.getName(), next.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(OfflineHelpCenterActivity.class, next).setup().get();
        WebView page = help.findViewById(R.id.webview_help_center);
        assertEquals(HELP, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // On the offline screen, a followed link whose path is /App is the closing link: the
        // client takes it and finishes the screen.
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://help.driver.example/App", null)));
        assertTrue(help.isFinishing());
    }

    /** An app on the phone that takes the action for URIs of the scheme. */
    private static void installApp(String action, String scheme) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package and class names are built from the scheme, so each scheme gets its own
        // component.
        ComponentName app = new ComponentName("phone." + scheme, "phone." + scheme + ".Main");
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // An implicit intent started with startActivity only matches a filter that has
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(app, filter);
    }

    /** A request the WebView hands to its client: a link followed (no referer), or a part of the page referer. */
    static WebResourceRequest request(String url, String referer) {
        // With no referer the headers are empty; otherwise the one Referer header tells the client
        // which page asked.
        Map<String, String> headers = referer == null ? Collections.emptyMap() : Collections.singletonMap("Referer", referer);
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                // A followed link counts as main-frame and as having a gesture; a page part counts
                // as neither.
                return referer == null;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return referer == null;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }
}
