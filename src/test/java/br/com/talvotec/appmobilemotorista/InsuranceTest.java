package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.ui.secure.DialogSecure_;
import br.com.talvotec.appmobilemotorista.ui.secure.DisclaimerActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.RequestSecureActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureType;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;

/**
 * Issue 12: car insurance from the drawer's "Seguro", against the backend stand-in. Drivers of the seed: 12345678909
 * (a web account: the insurer's page), 71460238001 (an offer never answered, two insured drivers) and 62819347096
 * (an active policy that can be renewed).
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void aDriverWithAWebAccountGetsTheInsurersPage() throws Exception {
        MainActivity_ home = Launcher.mainScreen();
        drawer(home, R.id.action_options_secure);
        assertTrue(fragment(home) instanceof SulAmericaInsuranceFragment);
        WebView page = home.findViewById(R.id.webViewExtract);
        assertEquals("https://webview.example/car-insurance/init/guid-active/0", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The page's own requests keep it; one sent from the app's return page ("/App") goes back to the map.
        client.shouldInterceptRequest(page, request("https://webview.example/car-insurance/quote", "https://webview.example/car-insurance/init/guid-active/0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof SulAmericaInsuranceFragment);
        client.shouldInterceptRequest(page, request("https://webview.example/css/app.css", "https://webview.example/App/fim"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof TalvotecMap);
    }

    @Test
    public void anActivePolicyIsRenewedThenCancelled() throws Exception {
        MainActivity_ home = mainScreen("62819347096", "62819347");
        FragmentActivity details = details(home);
        FragmentActivity stale = details(home);
        assertTrue(Screens.shows(details, "SA-2026-000213"));
        assertTrue(Screens.shows(details, "20/01/2027"));

        Screens.tap(details, R.id.renew);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Renovação enviada com sucesso!", message(Await.value("the renewal", ShadowDialog::getLatestDialog)));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(details.isFinishing());

        // A second renewal from a screen opened before the first is refused by the insurer; the screen says so.
        Screens.tap(stale, R.id.renew);
        answer(AlertDialog.BUTTON_POSITIVE);
        Await.until("the refusal", () -> "Este seguro não pode ser renovado agora.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        FragmentActivity renewed = details(home);
        assertTrue(Screens.shows(renewed, "20/01/2028"));
        assertFalse(renewed.findViewById(R.id.renew).isShown());
        Screens.tap(renewed, R.id.cancel);
        answer(AlertDialog.BUTTON_POSITIVE);
        Await.until("the cancellation", () -> message(ShadowDialog.getLatestDialog()).startsWith("A sua solicitação de cancelamento"));
        answer(AlertDialog.BUTTON_NEGATIVE);

        FragmentActivity pending = details(home);
        assertTrue(pending.findViewById(R.id.cancelPending).isShown());
        assertFalse(pending.findViewById(R.id.layout_insurance_details).isShown());
        assertFalse(pending.findViewById(R.id.cancel).isShown());
    }

    @Test
    public void theOfferIsPutOffThenTakenForThirdParties() throws Exception {
        MainActivity_ home = mainScreen("71460238001", "71460238");
        assertTrue(Global.getInstance().getMetaDataPreferences().getSecureConfig().isShowPopup());
        FragmentActivity details = details(home);
        tap(offer(details), R.id.not_now);
        assertFalse(Global.getInstance().getMetaDataPreferences().getSecureConfig().isShowPopup());
        assertTrue(details.isFinishing());

        // Refused ("Recusado"), the offer comes back the next time.
        FragmentActivity again = details(home);
        tap(offer(again), R.id.for_third_parties);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(DisclaimerActivity_.class.getName(), next.getComponent().getClassName());
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity_.class, next).setup().get();
        WebView page = disclaimer.findViewById(R.id.webview);
        assertEquals("https://info.example/mais-informacoes/index.html", shadowOf(page).getLastLoadedUrl());

        // The page fails to load: the screen offers to load it again.
        page.loadUrl("about:blank");
        shadowOf(page).getWebViewClient().onReceivedError(page, request("https://info.example/mais-informacoes/index.html", ""), null);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://info.example/mais-informacoes/index.html", shadowOf(page).getLastLoadedUrl());

        Screens.tap(disclaimer, R.id.agree);
        Intent request = shadowOf(disclaimer).getNextStartedActivity();
        assertEquals(RequestSecureActivity_.class.getName(), request.getComponent().getClassName());
        assertEquals(SecureType.FOR_THIRDS, request.getSerializableExtra("secureType"));
    }

    // ------------------------------------------------------------------ what a person does on these screens

    private static MainActivity_ mainScreen(String login, String password) throws Exception {
        return Robolectric.buildActivity(MainActivity_.class, Launcher.logIn(login, password)).setup().get();
    }

    private static void drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
    }

    private static androidx.fragment.app.Fragment fragment(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** "Seguro" in the drawer of a driver without a web account: the details screen, once its answer is shown. */
    private static FragmentActivity details(Activity home) throws Exception {
        drawer(home, R.id.action_options_secure);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SecureDetailsActivity_.class.getName(), next.getComponent().getClassName());
        FragmentActivity details = Robolectric.buildActivity(SecureDetailsActivity_.class, next).setup().get();
        Await.until("the policy", () -> details.findViewById(R.id.layout_wait).isShown()
                || details.findViewById(R.id.layout_insurance_details).isShown()
                || details.findViewById(R.id.cancelPending).isShown()
                || !details.getSupportFragmentManager().getFragments().isEmpty());
        return details;
    }

    private static DialogFragment offer(FragmentActivity details) {
        DialogFragment offer = (DialogFragment) details.getSupportFragmentManager().getFragments().get(0);
        assertTrue(offer instanceof DialogSecure_);
        return offer;
    }

    private static void tap(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        View text = dialog.findViewById(android.R.id.message);
        return text == null ? "" : ((android.widget.TextView) text).getText().toString();
    }

    private static WebResourceRequest request(String url, String referer) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Referer", referer); }
        };
    }
}
