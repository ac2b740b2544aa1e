/*
 * Logs in as the seed's active driver, picks the drawer's logout entry and waits for the login
 * screen. It then checks what logout leaves behind: a finishing main screen, no user or token in
 * Global, the ride preferences removed, and a stop request for PubNubService.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.pubnub.service.PubNubService;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

/**
 * "Sair" in the drawer sends POST /Logoff, then the driver is back on the login screen with the stored
 * session gone (driver, token, ride state), PubNub stopped and the main screen finished.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void logoutFromTheDrawer() throws Exception {
        Activity main = Launcher.mainScreen();

        NavigationView drawer = main.findViewById(R.id.navigation);
        // performIdentifierAction runs the menu's handler just as a tap on the entry would,
        // without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.action_logout, 0);
        // Await polls Screens.started until it yields an intent for LoginActivity.
        Intent login = Await.value("the login screen", () -> Screens.started(main, LoginActivity.class));

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Global.getInstance().getCurrentUser());
        assertNull(Global.getInstance().getToken());
        // A new Preferences_ on the application reads the same stored preferences the app wrote,
        // so exists() reflects what logout did to them.
        Preferences_ prefs = new Preferences_(RuntimeEnvironment.getApplication());
        assertFalse(prefs.rideChannel().exists());
        assertFalse(prefs.auctionWinner().exists());
        // getNextStoppedService returns the oldest stopService intent that Robolectric recorded.
        // Here it must name PubNubService.
        assertEquals(PubNubService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
