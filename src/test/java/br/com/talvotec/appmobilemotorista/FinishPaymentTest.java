package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;
import br.com.talvotec.appmobilemotorista.ui.payment.PaymentActivity;

/**
 * On ride, sliding to finish and confirming asks the payment link for the value and opens the payment
 * screen with it. On a cash ride the driver picks how it was paid (a type is required) and the finish link follows;
 * on an app ride the passenger's password goes to the payment link (a wrong one is refused). Then PubNub
 * RideCompleted or Payment frees the driver. A finish that cannot reach the server says so.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FinishPaymentTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    @Test
    public void cashRideIsFinishedWithItsPaymentType() throws Exception {
        ActivityController<MainActivity_> main = onRide("payment=cash");
        ActivityController<PaymentActivity> payment = finish(main);
        PaymentActivity screen = payment.get();
        assertEquals("R$ 7,29", RideOfferTest.text(screen, R.id.txtFnsValue).replace('\u00a0', ' '));

        Ride.tap(screen, R.id.btnFnsMoney);
        Ride.answer(screen, R.string.f_yes);
        assertTrue(Screens.shows(screen, screen.getString(R.string.f_finish_type_select_payment_type)));
        Ride.answer(screen, R.string.f_ok);

        Ride.tap(screen, R.id.btnPayDebit);
        Ride.tap(screen, R.id.btnFnsMoney);
        Ride.answer(screen, R.string.f_yes);
        Await.until("the finish link", () -> "finished".equals(RideOfferTest.state()));
        assertEquals("3", Ride.ride().get("PaymentMethod").getAsString());
        Await.until("the paid dialog", () -> Screens.shows(screen, screen.getString(R.string.f_run_payed_pf) + screen.getString(R.string.f_finish_type_debit)));
        Ride.answer(screen, R.string.f_ok);
        assertTrue(screen.isFinishing());
        Ride.back(main, payment);

        Await.until("the driver free", () -> Status.getCurrent() == Status.Free);
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_free_set_busy)));
    }

    /** Runs last (the class's name order): the stand-in it stops keeps no ride or session for a later test. */
    @Test
    public void whenTheServerIsOutOfReachTheFinishSaysSo() throws Exception {
        ActivityController<MainActivity_> main = onRide("payment=cash");
        PaymentActivity screen = finish(main).get();
        Ride.tap(screen, R.id.btnPayDebit);
        Backend.stop();
        Ride.tap(screen, R.id.btnFnsMoney);
        Ride.answer(screen, R.string.f_yes);
        Await.until("the failure", () -> Screens.shows(screen, screen.getString(R.string.f_server_error)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passengerPaysWithTheirPassword() throws Exception {
        ActivityController<MainActivity_> main = onRide();
        ActivityController<PaymentActivity> payment = finish(main);
        PaymentActivity screen = payment.get();

        Ride.tap(screen, R.id.btnFnsPay);
        Screens.type(screen, R.id.txtPayPassword, "9999");
        Ride.tap(screen, R.id.btnPayPay);
        Ride.answer(screen, R.string.f_yes);
        Await.until("the refusal", () -> Screens.shows(screen, screen.getString(R.string.f_server_error)));
        Ride.answer(screen, R.string.f_ok);
        assertEquals("started", Ride.state());

        Screens.type(screen, R.id.txtPayPassword, "1234");
        Ride.tap(screen, R.id.btnPayPay);
        Ride.answer(screen, R.string.f_yes);
        Await.until("the payment link", () -> "paid".equals(RideOfferTest.state()));
        Await.until("the paid dialog", () -> Screens.shows(screen, screen.getString(R.string.f_run_payed)));
        Await.until("the driver free", () -> Status.getCurrent() == Status.Free);
    }

    /** The ride's options come from the request: cash only, no direct messages, the value not shown. */
    @Test
    public void theRidesOwnOptionsReachTheOfferTheMapAndThePayment() throws Exception {
        ActivityController<MainActivity_> main = Ride.mainScreen();
        ActivityController<NewCallActivity> offer = Ride.offer(main, "paymentMethods=cash", "directMessage=false", "showRideValue=false");
        assertEquals(" Dinheiro ", RideOfferTest.text(offer.get(), R.id.textViewPaymentMethods));
        Ride.accept(main, offer);
        assertEquals(View.GONE, main.get().findViewById(R.id.send_message).getVisibility());

        Ride.tap(main.get(), R.id.current_call_change_status);
        Ride.answer(main.get(), R.string.f_yes);
        Await.until("the start link", () -> "started".equals(RideOfferTest.state()));
        PaymentActivity screen = finish(main).get();
        assertEquals(View.GONE, screen.findViewById(R.id.txtFnsValue).getVisibility());
        assertTrue(Screens.shows(screen, screen.getString(R.string.run_finished)));
    }

    /** On the way, then the trip started near the pickup. */
    private static ActivityController<MainActivity_> onRide(String... form) throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay(form);
        Ride.tap(main.get(), R.id.current_call_change_status);
        Ride.answer(main.get(), R.string.f_yes);
        Await.until("the start link", () -> "started".equals(RideOfferTest.state()));
        return main;
    }

    /** Slides to finish, confirms, and brings up the payment screen that the map starts. */
    static ActivityController<PaymentActivity> finish(ActivityController<MainActivity_> main) throws Exception {
        shadowOf(main.get()).clearNextStartedActivities();
        View slide = main.get().findViewById(R.id.slide_to_finish);
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, slide.getHeight() / 2f, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, slide.getWidth() - 1, slide.getHeight() / 2f, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, slide.getWidth() - 1, slide.getHeight() / 2f, 0));
        Ride.answer(main.get(), R.string.f_yes);
        Intent intent = Await.value("the payment screen", () -> {
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            return next != null && PaymentActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        main.pause().stop();
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }
}
