/*
 * Logs in once to store a token, makes that token unusable (by letting it expire or by revoking it
 * through Backend.admin), then launches the app again. The next start must still end on the main
 * screen, with both the access and the refresh token replaced. The ride-link case instead accepts
 * an offer with a revoked token and expects the ride to be won.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Token;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;

/**
 * On the next start the terms request goes out with the stored token; an expired token, and one the
 * server answers with 401, are refreshed by AuthNewInterceptor (refresh grant on its auth host) and the request goes
 * on, so the driver still lands on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    /**
     * Logs in as the fixed test driver and returns the token saved once the next screen has been
     * started.
     */
    private static Token logIn() throws Exception {
        Activity screen = Launcher.launch();
        Screens.type(screen, R.id.talvotecEditTextLogin, "12345678909");
        Screens.type(screen, R.id.talvotecEditTextPassword, "12345678");
        Screens.tap(screen, R.id.buttonLogin);
        Await.value("the main screen", () -> shadowOf(screen).getNextStartedActivity());
        return Global.getInstance().getToken();
    }

    /**
     * A second launch with a stored token must go straight to the main screen; the token is read
     * after that, so it is the one the start ended with.
     */
    private static Token nextStartLandsOnTheMainScreen() throws Exception {
        Activity screen = Launcher.launch();
        Intent next = Await.value("the main screen", () -> shadowOf(screen).getNextStartedActivity());
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        return Global.getInstance().getToken();
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        // A one-second lifetime lets the token expire within the test.
        Backend.admin("/token-lifetime", "seconds=1");
        Token old = logIn();
        // Put back before the refresh, so the refreshed token does not itself expire during the
        // second start.
        Backend.admin("/token-lifetime", "seconds=3600");
        // Polls every 50 ms until the clock is past the token's expiry, so the second start sees
        // it expired.
        while (System.currentTimeMillis() <= old.getExpiresAt()) {
            Thread.sleep(50);
        }

        Token refreshed = nextStartLandsOnTheMainScreen();

        assertNotEquals(old.getAccessToken(), refreshed.getAccessToken());
        assertNotEquals(old.getRefreshToken(), refreshed.getRefreshToken());
    }

    /** The ride links go through the other HTTP client (RetrofitBuilder): a rejected token is refreshed there too. */
    @Test
    public void aRideLinkWithARejectedTokenIsRepeatedWithTheNewOne() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main);
        Token old = Global.getInstance().getToken();
        // Revoking after the offer is already on screen means the accept link is the first request
        // to meet the rejected token.
        Backend.admin("/revoke", "login=12345678909");

        Ride.accept(main, offer);

        assertEquals("won", Ride.state());
        // A changed token shows that the accept went through a refresh, not through the old token.
        assertNotEquals(old.getAccessToken(), Global.getInstance().getToken().getAccessToken());
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        Token old = logIn();
        // The token is still within its lifetime, so only the server's 401 can trigger the
        // refresh.
        Backend.admin("/revoke", "login=12345678909");

        Token refreshed = nextStartLandsOnTheMainScreen();

        assertNotEquals(old.getAccessToken(), refreshed.getAccessToken());
        assertNotEquals(old.getRefreshToken(), refreshed.getRefreshToken());
    }
}
