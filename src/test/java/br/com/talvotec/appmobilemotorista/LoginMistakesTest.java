/*
 * Each test launches a fresh login screen, fills and submits the form through submit, and checks
 * the outcome. The three refusals the app makes itself share assertRefusedByTheApp. Those can be
 * asserted right after the main looper idles. The server's refusal arrives later, so that test
 * waits for its message with Await.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.components.Global;

/**
 * Mistakes on the login screen. The app's own checks refuse a bad form before any request (the
 * login button never turns to "loading"); a wrong password is refused by the backend stand-in and its message shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMistakesTest {

    /**
     * A new launcher activity for each test, set in setUp after Backend.reset.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        screen = Launcher.launch();
    }

    private void submit(String login, String password) {
        Screens.type(screen, R.id.talvotecEditTextLogin, login);
        Screens.type(screen, R.id.talvotecEditTextPassword, password);
        Screens.tap(screen, R.id.buttonLogin);
        // Idling the main looper runs the work the tap posted, so the app's message is on screen
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRefusedByTheApp(int message) {
        assertTrue(Screens.shows(screen, screen.getString(message)));
        // An enabled button stands for "no request was sent", because a submitted form locks it
        // while loading.
        assertTrue("no request: the form was never locked for loading", screen.findViewById(R.id.buttonLogin).isEnabled());
        assertNull(Global.getInstance().getToken());
        // No next started activity means the app stayed on the login screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyLoginIsRefused() {
        submit("", "12345678");
        assertRefusedByTheApp(R.string.f_login_fill_login);
    }

    @Test
    public void tooShortLoginIsRefused() {
        // A 3-character login is too short. The 11-digit logins used elsewhere pass.
        submit("123", "12345678");
        assertRefusedByTheApp(R.string.f_login_fill_login);
    }

    @Test
    public void passwordOfTheWrongLengthIsRefused() {
        // A 7-digit password is refused. The 8-digit passwords used elsewhere pass.
        submit("12345678909", "1234567");
        assertRefusedByTheApp(R.string.f_login_fill_correctly_password);
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() throws Exception {
        // The password has the accepted length but is wrong for this login, so only the server can
        // refuse it.
        submit("12345678909", "87654321");

        Await.until("the server's message", () -> Screens.shows(screen, "Login ou senha incorretos."));
        assertTrue(screen.findViewById(R.id.buttonLogin).isEnabled());
        assertNull(Global.getInstance().getToken());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
