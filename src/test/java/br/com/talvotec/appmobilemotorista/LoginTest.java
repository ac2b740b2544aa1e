/*
 * Logs in through Launcher.logIn as different seeded drivers and checks which screen the app
 * starts next. An active driver goes to MainActivity_, a pre-registered one to
 * RegisterDriverActivity, one on approval to MyAccountActivity_, and one with pending terms to
 * TermsActivity. State the app leaves in the Global singleton (token, metadata, user, notification
 * key) is checked after the active login. The terms case goes on by accepting and landing on the
 * main screen.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;
import br.com.talvotec.appmobilemotorista.ui.terms.TermsActivity;

/** Login from the start against the backend stand-in, and where each driver lands. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void activeDriverLandsOnTheMainScreen() throws Exception {
        Intent next = Launcher.logIn("12345678909", "12345678");

        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        Token token = Global.getInstance().getToken();
        // The token must hold a non-empty access token, not just exist.
        assertFalse(token.getAccessToken().isEmpty());
        assertNotNull(Global.getInstance().getMetaDataPreferences());
        // "guid-active" is the driver guid the seed gives the active driver.
        assertEquals("guid-active", Global.getInstance().getCurrentUser().getDriverGuid());
        assertNotNull(Global.getInstance().getNotification().getAuthKey());
    }

    @Test
    public void preRegisteredDriverGoesToRegistration() throws Exception {
        Intent next = Launcher.logIn("98765432100", "87654321");

        assertEquals(RegisterDriverActivity.class.getName(), next.getComponent().getClassName());
        // The extra's default here is false, so a missing "onLogin" extra fails the check.
        assertTrue(next.getBooleanExtra("onLogin", false));
    }

    @Test
    public void driverOnApprovalGoesToMyAccount() throws Exception {
        Intent next = Launcher.logIn("52998224725", "55667788");

        assertEquals(MyAccountActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pendingTermsAreShownAndAcceptingGoesOn() throws Exception {
        Intent next = Launcher.logIn("11144477735", "11223344");
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Global.getInstance().getMetaDataPreferences().isPendingTerms());

        // TermsActivity is built with the intent the app sent, so it gets the same extras the app
        // put there.
        Activity terms = Robolectric.buildActivity(TermsActivity.class, next).setup().get();
        Screens.tap(terms, R.id.acceptButton);
        // The next screen may start only after asynchronous work, so Await polls until an intent
        // appears.
        Intent after = Await.value("the screen after the terms", () -> shadowOf(terms).getNextStartedActivity());

        assertEquals(MainActivity_.class.getName(), after.getComponent().getClassName());
        // After accepting, the pending-terms flag is cleared in the stored metadata, and the
        // user's contract id is 0.
        assertFalse(Global.getInstance().getMetaDataPreferences().isPendingTerms());
        assertEquals(0, Global.getInstance().getCurrentUser().getIdContract());
    }
}
