package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * On the way, "Iniciar corrida" near the pickup asks to confirm, calls the start link and puts the
 * driver on ride with the route to the dropoff (the directions call, answered by the stand-in); too far from the
 * pickup the app's own check refuses to start.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    @Test
    public void nearThePickupTheTripStartsWithTheRouteToTheDropoff() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay();

        Ride.tap(main.get(), R.id.current_call_change_status);
        Ride.answer(main.get(), R.string.f_yes);

        Await.until("the start link", () -> "started".equals(RideOfferTest.state()));
        assertEquals(Status.OnRun, Status.getCurrent());
        assertTrue(Screens.shows(main.get(), "Rua Augusta, 500"));
        Await.until("the route to the dropoff", () -> {
            List<Object[]> lines = MapHost.calls("addPolyline");
            if (lines.isEmpty()) {
                return false;
            }
            List<LatLng> points = ((PolylineOptions) lines.get(lines.size() - 1)[0]).getPoints();
            return Math.abs(points.get(points.size() - 1).latitude - -23.5534) < 1e-4;
        });
    }

    @Test
    public void tooFarFromThePickupTheTripDoesNotStart() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay();
        Ride.fix(main.get(), Ride.PICKUP_LAT + 0.01, Ride.PICKUP_LNG);

        Ride.tap(main.get(), R.id.current_call_change_status);

        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.passenger_location)));
        assertEquals(Status.OnTheWay, Status.getCurrent());
        assertEquals("won", Ride.state());
    }
}
