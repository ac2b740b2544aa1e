/*
 * Drives the app's location handling through LocationHost, which is installed as a shadow so the
 * app's fused client is the proxy. The first test sets a fix before login, so the first request
 * answers it. It then checks the pin that MapHost records and the configuration that the ping's
 * answer stores in Global. Next it pushes a second fix through the registered callbacks and waits
 * for the pin to move. The second test marks the fix as mocked and waits for the stored flag.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationReceiver;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.util.PreferenceUtils;

/**
 * A fix moves the driver's pin and sends a ping (POST on the ping host, answered with the driver's
 * configurations); a mocked fix is flagged and goes no further.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHost.class)
public class LocationTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void fixMovesThePinAndPings() throws Exception {
        // The fix is set before login, so any location request made while the main screen starts
        // already gets it.
        LocationHost.fix(LocationHost.at(-23.56, -46.65));
        MainActivity_ main = MainScreenTest.mainScreen("71717171001", "71717171");
        TalvotecMap map = (TalvotecMap) main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // The test hands the map fragment MapHost's recording map itself, then reads the calls
        // MapHost logged.
        map.onMapReady(MapHost.map());

        // Takes the first recorded addMarker call's first argument as the MarkerOptions. It yields
        // null while no call is recorded, so Await keeps polling.
        MarkerOptions pin = Await.value("the driver's pin", () -> MapHost.calls("addMarker").isEmpty() ? null : (MarkerOptions) MapHost.calls("addMarker").get(0)[0]);
        assertEquals(new LatLng(-23.56, -46.65), pin.getPosition());
        // The secondary categories stay null until the ping's answer is stored. The expected
        // answer is the single category 42.
        Await.until("the ping answered", () -> Global.getInstance().getConfigurations().getSecondaryCategories() != null);
        assertArrayEquals(new int[]{42}, Global.getInstance().getConfigurations().getSecondaryCategories());

        // deliver goes through the callbacks registered with requestLocationUpdates, not through
        // getCurrentLocation.
        LocationHost.deliver(LocationHost.at(-23.57, -46.66));
        // The marker's own calls have no public names: the pin moved when one of them carried the new position.
        Await.until("the pin moved", () -> MapHost.CALLS.stream().anyMatch(call -> call.length == 2 && new LatLng(-23.57, -46.66).equals(call[1])));
    }

    @Test
    public void mockedFixIsFlagged() throws Exception {
        Location mocked = LocationHost.at(-23.56, -46.65);
        mocked.setMock(true);
        LocationHost.fix(mocked);
        MainActivity_ main = Launcher.mainScreen();

        // An explicit intent sends the broadcast straight to TalvotecLocationReceiver. The test
        // then waits until PreferenceUtils reports the key "driver_mocked" as mocked.
        main.sendBroadcast(new Intent(main, TalvotecLocationReceiver.class));

        Await.until("the mocked flag", () -> PreferenceUtils.isMocked(main, "driver_mocked"));
    }
}
