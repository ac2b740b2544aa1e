/*
 * Two paths are covered. A driver whose session holds a ride gets the ride back on opening the
 * app, with its title, status, pickup and ride channel, and again on the map once PubNub reports a
 * connection. A driver with no ride, set busy by hand, is freed by that same connection event.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

/**
 * GET /session/info when the app opens and when PubNub connects brings back the driver's active ride
 * on the map, or frees a driver without one.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void activeRideComesBackWhenTheAppOpensAndWhenPubNubConnects() throws Exception {
        // These credentials are the ones whose session carries an active ride.
        MainActivity_ main = MainScreenTest.mainScreen("72727272090", "72727272");

        Await.until("the ride on the way", () -> "Paula Passageira".contentEquals(main.getSupportActionBar().getTitle()));
        assertEquals(Status.OnTheWay, Status.getCurrent());
        assertTrue(Screens.shows(main, "Rua das Flores, 10"));
        // The restored ride's channel must also be saved in preferences.
        assertEquals("ride-272", new Preferences_(main).rideChannel().get());

        TalvotecMap map = (TalvotecMap) main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // Hands the map fragment a recorded map, so the markers it adds can be read back through
        // MapHost.calls.
        map.onMapReady(MapHost.map());
        PubNubBroadcast.pubNubConnected(main.getApplication());
        // Finds the pickup among all recorded addMarker calls by its exact latitude -23.55;
        // Await.value keeps polling while the lookup yields null.
        MarkerOptions pickup = Await.value("the pickup pin", () -> MapHost.calls("addMarker").stream()
                .map(call -> (MarkerOptions) call[0]).filter(pin -> pin.getPosition().latitude == -23.55).findFirst().orElse(null));
        // A delta of 0 demands the exact longitude -46.63 of the restored pickup.
        assertEquals(-46.63, pickup.getPosition().longitude, 0);
    }

    @Test
    public void withoutRideABusyDriverIsFreedWhenPubNubConnects() throws Exception {
        MainActivity_ main = Launcher.mainScreen();
        // The busy option with no set end is chosen, so that no timer can be what frees the
        // driver.
        BusyFreeTest.choose(main, R.string.f_free_set_busy_indeterminate);
        Await.until("busy", () -> Status.getCurrent() == Status.Busy && main.findViewById(R.id.busy_layout).isShown());

        PubNubBroadcast.pubNubConnected(main.getApplication());

        // Freedom must show on two things: the status and the map's busy/free control being
        // visible.
        Await.until("the driver freed", () -> Status.getCurrent() == Status.Free && main.findViewById(R.id.map_busy_free).isShown());
    }
}
