/*
 * Walks the cancel flow of an accepted ride on the main screen. Ride.onTheWay gives a main screen
 * with the driver on the way, and reasons opens the cancel dialog and returns its list once
 * filled. The test confirms first with no reason and then with one, and waits on the ride record
 * before checking the status.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.components.CancelDialogFragment;

/**
 * On the way, "Cancelar" (the session says the driver is on the way) lists the reasons (GraphQL
 * GetRescindReasons); with none chosen the app asks for one; with one chosen and confirmed, GraphQL
 * RescindActiveRide, and the PubNub RideCancelled that follows frees the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelRideTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    @Test
    public void cancelWithAReasonFreesTheDriver() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay();

        RecyclerView reasons = reasons(main);
        // Confirming with no reason chosen shows the ask-for-a-reason message instead of
        // cancelling.
        reasons.getRootView().findViewById(R.id.buttonConfirmCancel).performClick();
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.informe_motivo_cancelamento)));
        Ride.answer(main.get(), R.string.f_ok);

        reasons = reasons(main);
        // Picks the second of the three reasons; the click goes to the row's
        // constraintLayoutCancel.
        reasons.getChildAt(1).findViewById(R.id.constraintLayoutCancel).performClick();
        reasons.getRootView().findViewById(R.id.buttonConfirmCancel).performClick();
        Ride.answer(main.get(), R.string.f_yes);

        // Waits on the backend's record first, then on the app's status.
        Await.until("the ride cancelled", () -> "cancelled".equals(RideOfferTest.state()));
        Await.until("the driver free", () -> Status.getCurrent() == Status.Free);
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_free_set_busy)));
    }

    /** Taps "Cancelar" and waits for the reasons the dialog lists. */
    private static RecyclerView reasons(ActivityController<MainActivity_> main) throws Exception {
        Ride.tap(main.get(), R.id.map_busy_free);
        // The dialog is found by type among the added fragments, because it may not be attached
        // yet on the first polls.
        CancelDialogFragment dialog = Await.value("the cancel dialog", () -> main.get().getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CancelDialogFragment && f.isAdded())
                .map(f -> (CancelDialogFragment) f).findFirst().orElse(null));
        RecyclerView list = Await.value("the reasons", () -> dialog.getDialog() == null ? null
                : (RecyclerView) dialog.getDialog().findViewById(R.id.recyclerViewRescindReasons));
        Await.until("the reasons listed", () -> {
            // Each poll measures and lays the list out at 1000 by 2000 so the RecyclerView binds
            // its rows; the wait ends when three rows exist.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 3;
        });
        return list;
    }
}
