/*
 * Drives the change-password screen reached from the drawer, against the test backend. The test
 * logs in through the form, opens the main screen, follows the drawer item to
 * ChangePasswordActivity and keeps that screen in the field that change types into. change fills
 * the three fields, taps the button and idles the looper. logIn asks the backend directly whether
 * a password is accepted.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.ui.profile.ChangePasswordActivity;

import retrofit.client.Response;

/**
 * Change the password from the drawer. Wrong lengths and a mismatch are refused by the app; the
 * stand-in checks the current password; after the change the new password logs in and the old one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Set once the change screen is built; change and the message checks act on it.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void changePasswordFromTheDrawer() throws Exception {
        Activity login = Launcher.launch();
        Screens.type(login, R.id.talvotecEditTextLogin, "12345678909");
        Screens.type(login, R.id.talvotecEditTextPassword, "12345678");
        Screens.tap(login, R.id.buttonLogin);
        Intent next = Await.value("the main screen", () -> shadowOf(login).getNextStartedActivity());
        Activity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_change_password, 0);
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        screen = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();

        // The four refusals made by the app come in order: a short current password, a short new
        // one, a short confirmation, then a mismatch. Each shows its own message without reaching
        // the server.
        change("1234", "87654321", "87654321");
        assertTrue(Screens.shows(screen, screen.getString(R.string.f_profile_fill_current_password)));
        change("12345678", "8765432", "8765432");
        assertTrue(Screens.shows(screen, screen.getString(R.string.f_profile_fill_correctly_new_password)));
        change("12345678", "87654321", "8765432");
        assertTrue(Screens.shows(screen, screen.getString(R.string.f_profile_fill_correctly_confirmation_password)));
        change("12345678", "87654321", "87654320");
        assertTrue(Screens.shows(screen, screen.getString(R.string.f_profile_fill_passwords_dont_match)));

        // A well-formed request with the wrong current password passes the app's checks and is
        // refused by the server, whose message is shown.
        change("11111111", "87654321", "87654321");
        Await.until("the server's refusal", () -> Screens.shows(screen, "A senha atual não confere."));

        change("12345678", "87654321", "87654321");
        Await.until("the confirmation", () -> Screens.shows(screen, screen.getString(R.string.f_profile_password_changed)));

        assertEquals("ok", logIn("87654321"));
        assertEquals("Login ou senha incorretos.", logIn("12345678"));
    }

    private void change(String current, String newPassword, String confirmation) {
        Screens.type(screen, R.id.txtCurrent, current);
        Screens.type(screen, R.id.txtNew, newPassword);
        Screens.type(screen, R.id.txtConfirmation, confirmation);
        Screens.tap(screen, R.id.btnChange);
        // The button ignores a second tap until the main looper has run (ButterKnife's debouncing).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's login request with the driver's login and this password: "ok", or the server's message. */
    private static String logIn(String password) throws InterruptedException {
        // The callback cannot assign a local variable, so it writes into this one-slot array,
        // which Await polls until it holds "ok" or the error message.
        String[] result = new String[1];
        LoginAPIClient.getInstance().login("12345678909", password, "5000046", "", null, new RestCallback<Void>() {
            @Override
            public void successApi(Void nothing, Response response) {
                result[0] = "ok";
            }

            @Override
            public void failure(RestError error) {
                result[0] = error.getMessage();
            }
        });
        // A failure with a null message would leave the slot empty and make the wait time out.
        return Await.value("the login answer", () -> result[0]);
    }
}
