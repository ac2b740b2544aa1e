/*
 * Each test opens the main screen through Ride.mainScreen, raises an offer over it with
 * Ride.offer, then drives the offer screen and checks the outcome in two places: the ride's state
 * as Ride.state reports it ("won", "refused", "ignored") and the driver's Status.getCurrent.
 * Ride.end after every test closes what a test left open. The two static helpers are also used by
 * other tests: text reads a TextView's shown string, and state turns Ride.state's checked
 * exception into an unchecked one so that Await conditions can call it.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;

/**
 * A ride offer (PubNub RideCall) opens the offer screen with pickup, dropoff, value and countdown.
 * Accepting calls the accept link, the stand-in answers AuctionWinner, the success dialog's button puts the driver on
 * the way; declining calls the refuse link and the driver is busy for 30 minutes or stays free; no answer calls the
 * ignore link when the countdown ends.
 */
@RunWith(RobolectricTestRunner.class)
public class RideOfferTest {

    @Before
    public void setUp() throws Exception {
        // Runs before any screen is built, so each test's offer and its links start from what
        // Backend.reset leaves.
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when an assertion failed, so a ride a test left open does not carry into the
        // next one.
        Ride.end();
    }

    @Test
    public void acceptedOfferPutsTheDriverOnTheWay() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main);

        // The pickup, dropoff and value are compared as the offer screen renders them, not as they
        // were sent.
        assertEquals("Av. Paulista, 1000", text(offer.get(), R.id.textViewPickUp));
        assertEquals("Rua Augusta, 500", text(offer.get(), R.id.textViewDropOf));
        // The formatted value can separate "R$" from the number with a no-break space; mapping it
        // to a plain space lets the literal match either way.
        assertEquals("R$ 7,29", text(offer.get(), R.id.textViewEstimatedValue).replace('\u00a0', ' '));
        // The route is drawn asynchronously, so the test waits until at least one addPolyline call
        // has been recorded.
        Await.until("the route to the pickup", () -> !MapHost.calls("addPolyline").isEmpty());

        Ride.accept(main, offer);

        assertEquals("won", Ride.state());
        assertEquals(Status.OnTheWay, Status.getCurrent());
        assertTrue(Screens.shows(main.get(), "Paula Passageira"));
        assertTrue(Screens.shows(main.get(), "Av. Paulista, 1000"));
        // The driver is checked on the main screen, after the offer screen has closed: the
        // passenger, the pickup and the on-the-way prompt must all be shown there.
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_run_to_start_run)));
    }

    /** Play services has no fix at the moment of the accept: the offer's own position goes with it. */
    @Test
    public void anOfferIsAcceptedWithNoFixAtHand() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main);
        // Clears the manager's last fix just before the accept, so the accept can only use the
        // position that came with the offer.
        TalvotecLocationManager.getInstance(offer.get()).setLastKnownLocation(null);

        Ride.accept(main, offer);

        assertEquals("won", Ride.state());
        assertEquals(Status.OnTheWay, Status.getCurrent());
    }

    @Test
    public void declinedOfferMakesTheDriverBusyFor30Minutes() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main);

        Ride.tap(offer.get(), R.id.new_call_cancel);
        Ride.answer(offer.get(), R.string.f_calling_busy_third_minutes);
        Await.until("the refuse link", () -> "refused".equals(state()));
        // The busy-for-30-minutes choice closes the offer screen with result code 5, while staying
        // free closes it with RESULT_CANCELED.
        assertEquals(5, shadowOf(offer.get()).getResultCode());
        // Hands the offer's result back to the main screen; only after that does the busy layout
        // show.
        Ride.back(main, offer);

        Await.until("the busy layout", () -> main.get().findViewById(R.id.busy_layout).isShown());
        assertEquals(Status.Busy, Status.getCurrent());
        // The freedom end is an absolute time in milliseconds, so it is measured against the
        // current clock.
        long left = Global.getInstance().getScheduledFreedomEnd() - System.currentTimeMillis();
        // 30 × 60 000 = 1 800 000 ms is the upper bound; the lower bound of 1 740 000 ms allows up
        // to one minute to pass between scheduling and this check.
        assertTrue(left > 29 * 60_000 && left <= 30 * 60_000);
    }

    @Test
    public void declinedOfferCanLeaveTheDriverFree() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main);

        Ride.tap(offer.get(), R.id.new_call_cancel);
        Ride.answer(offer.get(), R.string.f_calling_continue_free);
        Await.until("the refuse link", () -> "refused".equals(state()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offer.get()).getResultCode());
        Ride.back(main, offer);

        assertEquals(Status.Free, Status.getCurrent());
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_free_set_busy)));
    }

    @Test
    public void unansweredOfferIsIgnoredWhenTheCountdownEnds() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main, "delay=5");

        // Nothing is tapped: both the ignore link and the screen closing come from the countdown
        // running out.
        Await.until("the ignore link", () -> "ignored".equals(state()));
        Await.until("the offer closed", () -> offer.get().isFinishing());
        // An offer that ran out closes with RESULT_OK, unlike the two decline choices.
        assertEquals(Activity.RESULT_OK, shadowOf(offer.get()).getResultCode());
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if the activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String state() {
        try {
            // TripTest calls this from inside its Await conditions as well.
            return Ride.state();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
