package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import br.com.talvotec.appmobilemotorista.models.Country;
import br.com.talvotec.appmobilemotorista.ui.cadastro.ForgotPasswordActivity;
import br.com.talvotec.appmobilemotorista.ui.profile.OldForgotPasswordActivity;

/**
 * Forgot password. The web screen from the login screen (the page's part is played by handing its
 * requests to the screen's WebViewClient: a page whose Referer is under "/App" closes it), then the CPF screen from
 * the drawer of a driver without a web account: an invalid CPF is refused, a valid one is sent and confirmed; outside
 * the CPF country, the email is.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void webScreenThenCpfScreen() throws Exception {
        Activity login = Launcher.launch();
        Screens.tap(login, R.id.buttonForget);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        WebView page = web.findViewById(R.id.webview_forgot_password);
        assertEquals("https://taxista-webview.example/my-account/forgot-password", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                request("https://taxista-webview.example/css/site.css", "https://taxista-webview.example/my-account/forgot-password"));
        assertFalse(web.isFinishing());
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                request("https://taxista-webview.example/App/login", "https://taxista-webview.example/App/login"));
        assertTrue(web.isFinishing());

        Screens.type(login, R.id.talvotecEditTextLogin, "39053344705");
        Screens.type(login, R.id.talvotecEditTextPassword, "39053344");
        Screens.tap(login, R.id.buttonLogin);
        Intent main = Await.value("the main screen", () -> shadowOf(login).getNextStartedActivity());
        Activity home = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        NavigationView drawer = home.findViewById(R.id.navigation);
        assertTrue(drawer.getMenu().findItem(R.id.action_forgot_password).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.action_forgot_password, 0);
        Intent cpf = shadowOf(home).getNextStartedActivity();
        assertEquals(OldForgotPasswordActivity.class.getName(), cpf.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OldForgotPasswordActivity.class, cpf).setup().get();

        Screens.type(screen, R.id.txtCPF, "390.533.447-00");
        Screens.tap(screen, R.id.btnSend);
        assertTrue(Screens.shows(screen, screen.getString(R.string.f_forget_fill_correctly_cpf)));
        // The button ignores a second tap until the main looper has run (ButterKnife's debouncing).
        shadowOf(Looper.getMainLooper()).idle();

        Screens.type(screen, R.id.txtCPF, "390.533.447-05");
        Screens.tap(screen, R.id.btnSend);
        Await.until("the confirmation", () -> Screens.shows(screen, screen.getString(R.string.f_forget_may_take_time_to_arrive)));

        // Outside the CPF country the screen asks for the email, and the email is what is sent.
        Country portugal = new Country();
        portugal.setCountryId(2);
        portugal.setSelected(true);
        portugal.save();
        Activity email = Robolectric.buildActivity(OldForgotPasswordActivity.class, cpf).setup().get();
        Screens.type(email, R.id.editTextEmail, "eva@driverapp.example");
        Screens.tap(email, R.id.btnSend);
        Await.until("the confirmation", () -> Screens.shows(email, email.getString(R.string.f_forget_may_take_time_to_arrive)));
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
