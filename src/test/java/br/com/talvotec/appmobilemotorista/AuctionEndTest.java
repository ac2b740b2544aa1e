/*
 * Drives the end of an auction against the test backend. Ride opens the main screen and an offer,
 * the backend is steered through options passed to Ride.offer or through Ride.dispatch, and Await
 * polls the main looper until the app reacts. Each test starts from a reseeded backend and ends
 * its ride in tearDown. acknowledged reads which link the app reported back in the ride's record.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;

/**
 * A lost auction (a rival nearer the pickup) or a cancelled one (the passenger gave up) calls its link
 * from the offer screen, a lost one shows its dialog, and the driver is free again. A loss that arrives while the offer
 * screen is in the background closes it (Global keeps the AuctionLoser).
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionEndTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    @Test
    public void lostAuctionShowsItsDialogAndFreesTheDriver() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        // The rival's coordinates make the backend choose another driver, so accepting loses the
        // auction.
        ActivityController<NewCallActivity> offer = Ride.offer(main, "rivalLat=-23.5615&rivalLng=-46.6559");

        Ride.tap(offer.get(), R.id.new_call_accept);
        Await.until("the lost dialog", () -> Screens.shows(offer.get(), offer.get().getString(R.string.f_calling_there_is_another_driver_near)));
        Await.until("the auctionLoser link", () -> "auctionLoser".equals(acknowledged()));
        Ride.answer(offer.get(), R.string.f_ok);

        assertTrue(offer.get().isFinishing());
        // Losing closes the offer with no result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offer.get()).getResultCode());
        // Brings the main screen back so its status and busy button can be checked.
        Ride.back(main, offer);
        assertEquals(Status.Free, Status.getCurrent());
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_free_set_busy)));
    }

    @Test
    public void cancelledAuctionFreesTheDriver() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main);

        Ride.dispatch("/cancel", "");
        Await.until("the offer closed", () -> offer.get().isFinishing());
        Await.until("the auctionCancelled link", () -> "auctionCancelled".equals(acknowledged()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offer.get()).getResultCode());
        assertEquals(Status.Free, Status.getCurrent());
    }

    @Test
    public void auctionLostInTheBackgroundClosesTheOffer() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        // delay=60 keeps the auction open long enough for the screen to be stopped before the loss
        // is dispatched.
        ActivityController<NewCallActivity> offer = Ride.offer(main, "delay=60");
        offer.pause().stop();

        Ride.dispatch("/lose", "");
        // The loss lands while the offer is stopped; Global holds it until the screen restarts and
        // reads it.
        Await.until("the loss known", () -> Global.getInstance().getAuctionLoser() != null);
        offer.restart().resume();

        Await.until("the offer closed", () -> offer.get().isFinishing());
    }

    static String acknowledged() {
        // Rereads the ride on each poll. Until the Acknowledged field exists this gives null, the
        // equality check is false and Await keeps polling. Any failure is rethrown unchecked so
        // the method fits a Supplier.
        try {
            return Ride.ride().has("Acknowledged") ? Ride.ride().get("Acknowledged").getAsString() : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
