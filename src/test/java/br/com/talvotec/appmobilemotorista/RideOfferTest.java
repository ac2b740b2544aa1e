package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;

/**
 * Issue 9, job 1: a ride offer (PubNub RideCall) opens the offer screen with pickup, dropoff, value and countdown;
 * accepting calls the accept link, the stand-in answers AuctionWinner, the success dialog shows and its button puts
 * the driver on the way to the passenger.
 */
@RunWith(RobolectricTestRunner.class)
public class RideOfferTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void acceptedOfferPutsTheDriverOnTheWay() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> controller = Ride.offer(main);
        NewCallActivity offer = controller.get();

        assertEquals("Av. Paulista, 1000", ((TextView) offer.findViewById(R.id.textViewPickUp)).getText().toString());
        assertEquals("Rua Augusta, 500", ((TextView) offer.findViewById(R.id.textViewDropOf)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.textViewEstimatedValue)).getText().toString().contains("7,"));
        Await.until("the route to the pickup", () -> !MapHost.calls("addPolyline").isEmpty());

        Screens.tap(offer, R.id.new_call_accept);
        SuccessDialogFragment success = Await.value("the success dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return offer.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SuccessDialogFragment)
                    .map(f -> (SuccessDialogFragment) f).findFirst().orElse(null);
        });
        assertEquals("won", Ride.state());
        success.getView().findViewById(R.id.btnGo).performClick();
        assertTrue(offer.isFinishing());
        Ride.back(main, controller);

        assertEquals(Status.OnTheWay, Status.getCurrent());
        assertTrue(Screens.shows(main.get(), "Paula Passageira"));
        assertTrue(Screens.shows(main.get(), "Av. Paulista, 1000"));
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_run_to_start_run)));
    }
}
