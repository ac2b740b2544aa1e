/*
 * Starts an on-the-way ride, dispatches passenger events and then checks the screen, the driver's
 * Status and the dropoff kept in Global. The cancel test answers the cancel dialog with OK before
 * it waits for Status.Free. The destination test changes the dropoff before the ride starts,
 * starts the ride with the change-status button and a yes answer, changes the dropoff again, and
 * reads the last polyline the map was given through MapHost to see where the new route ends.
 */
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

import br.com.talvotec.appmobilemotorista.components.Global;

/**
 * The passenger cancels (PubNub RideCancelled on the ride's channel): the dialog says so and the
 * driver is free; the passenger changes the destination (PubNub DestinationChanged): on the way the new dropoff is
 * kept, on ride it is shown with a new route to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PassengerChangesTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    @Test
    public void passengerCancelFreesTheDriverAfterItsDialog() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay();

        // The cancel is sent with an empty form.
        Ride.dispatch("/cancel", "");
        Await.until("the cancelled dialog", () -> Screens.shows(main.get(), main.get().getString(R.string.f_run_user_has_canceld)));
        Ride.answer(main.get(), R.string.f_ok);

        // The driver only becomes free after the dialog's OK, so this wait follows the answer.
        Await.until("the driver free", () -> Status.getCurrent() == Status.Free);
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_free_set_busy)));
        assertEquals("cancelled", Ride.state());
    }

    @Test
    public void destinationChangeOnRideRedrawsTheRoute() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay();
        Ride.dispatch("/destination", "dropoff=Rua+Frei+Caneca,+100&dropoffLat=-23.5550&dropoffLng=-46.6530");
        // On the way, the change is checked on the dropoff stored in Global's auction winner
        // rather than on screen.
        Await.until("the new dropoff kept", () -> "Rua Frei Caneca, 100".equals(Global.getInstance().getAuctionWinner().getDropoff().getInput()));

        Ride.tap(main.get(), R.id.current_call_change_status);
        Ride.answer(main.get(), R.string.f_yes);
        // The test waits for the ride to be marked started before it looks for the new dropoff on
        // screen.
        Await.until("the start link", () -> "started".equals(RideOfferTest.state()));
        assertTrue(Screens.shows(main.get(), "Rua Frei Caneca, 100"));

        Ride.dispatch("/destination", "dropoff=Rua+Bela+Cintra,+200&dropoffLat=-23.5580&dropoffLng=-46.6620");
        Await.until("the new dropoff shown", () -> Screens.shows(main.get(), "Rua Bela Cintra, 200"));
        // The route arrives after the address shows, so the test polls until the last polyline
        // ends at the new latitude.
        Await.until("the route to it", () -> routeEndsAt(-23.5580));
    }

    /**
     * Reads the latest addPolyline call recorded by MapHost, whose first argument is the
     * PolylineOptions. Returns true when the last point's latitude is within 1e-4 of the given
     * one: -23.55805 against -23.5580 passes, -23.5582 does not. Returns false while no polyline
     * has been added. The polyline must have at least one point.
     */
    static boolean routeEndsAt(double latitude) {
        List<Object[]> lines = MapHost.calls("addPolyline");
        if (lines.isEmpty()) {
            return false;
        }
        List<LatLng> points = ((PolylineOptions) lines.get(lines.size() - 1)[0]).getPoints();
        return Math.abs(points.get(points.size() - 1).latitude - latitude) < 1e-4;
    }
}
