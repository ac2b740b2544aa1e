package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.call.OpenCallActivity;
import br.com.talvotec.appmobilemotorista.ui.call.QrCodeActivity;
import br.com.talvotec.appmobilemotorista.ui.payment.PaymentActivity;

/**
 * The manual run. "Corrida manual" on the map opens OpenCallActivity, which asks QrCodeActivity for
 * the passenger's token (or the phone and password form); the app reverse-geocodes where the driver is through the
 * proxy, sends POST /ChamadaManual and is on ride. While an earlier run is still going the server answers 400: the
 * in-trip dialog asks, and the request is sent again with the answer. Dispatch announces the run as the
 * driver's ride, so the map is on ride with it, and it is finished through its links.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualRunTest {

    private ActivityController<MainActivity_> screen;
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // The map ready, with the driver's last fix near Avenida Paulista, 1578.
        screen = Ride.mainScreen();
        main = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        Ride.end();
    }

    @Test
    public void manualRunIsOnRideAndFinishedThroughItsLinks() throws Exception {
        ActivityController<OpenCallActivity> open = Robolectric.buildActivity(OpenCallActivity.class, openManualRun());
        screen.pause().stop();
        open.setup();
        scan(open.get(), "QR-PAULA-0001");
        confirmStarted(open.get());

        Await.until("dispatch's AuctionWinner", () -> Global.getInstance().getAuctionWinner() != null);
        Ride.back(screen, open);
        Await.until("the on-ride panel", () -> main.findViewById(R.id.slide_to_finish).isShown() && Screens.shows(main, "Paula Passageira"));
        assertNotEquals("D", Ride.ride().get("Situacao").getAsString());
        PaymentActivity payment = FinishPaymentTest.finish(screen).get();
        // No taximeter for a manual run: the driver types the fare, then says how it was paid.
        Screens.type(payment, R.id.txtFnsValue, "2500");
        Ride.tap(payment, R.id.btnPayDebit);
        Ride.tap(payment, R.id.btnFnsMoney);
        Ride.answer(payment, R.string.f_yes);
        Await.until("the finish link", () -> "finished".equals(RideOfferTest.state()));
        assertEquals(25.0, Ride.ride().get("Paid").getAsDouble(), 0);
    }

    @Test
    public void manualRunByQrCodeThenByFormWhileInTrip() throws Exception {
        OpenCallActivity open = Robolectric.buildActivity(OpenCallActivity.class, openManualRun()).setup().get();
        scan(open, "QR-PAULA-0001");
        confirmStarted(open);
        assertEquals(201001L, (long) Global.getInstance().getRun().getCallId());

        open = Robolectric.buildActivity(OpenCallActivity.class, openManualRun()).setup().get();
        Intent scan = next(open, QrCodeActivity.class);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scan).setup().get();
        Screens.tap(qr, R.id.btnQrCodeKeyboard);
        shadowOf(open).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        Screens.type(open, R.id.txtAreaAndPhoneNumber, "11912340002");
        assertEquals("(11)91234-0002", ((TextView) open.findViewById(R.id.txtAreaAndPhoneNumber)).getText().toString());
        typePassword(open, "13572468");
        Screens.tap(open, R.id.btnStartRun);

        Dialog inTrip = shownDialog(open, R.id.checkboxInTripYes);
        assertEquals("Você está em viagem?", ((TextView) inTrip.findViewById(R.id.textViewHeader)).getText().toString());
        inTrip.findViewById(R.id.checkboxInTripYes).performClick();
        inTrip.findViewById(R.id.buttonConfirm).performClick();
        confirmStarted(open);
        assertEquals(201002L, (long) Global.getInstance().getRun().getCallId());
    }

    @Test
    public void formMistakes() throws Exception {
        OpenCallActivity open = Robolectric.buildActivity(OpenCallActivity.class, openManualRun()).setup().get();
        Intent scan = next(open, QrCodeActivity.class);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scan).setup().get();
        Screens.tap(qr, R.id.btnQrCodeKeyboard);
        shadowOf(open).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());

        Screens.type(open, R.id.txtAreaAndPhoneNumber, "1191234");
        typePassword(open, "1357");
        Screens.tap(open, R.id.btnStartRun);
        dismiss(open, open.getString(R.string.f_start_run_fill_correctly_phone_number));
        Screens.type(open, R.id.txtAreaAndPhoneNumber, "11912340002");
        Screens.tap(open, R.id.btnStartRun);
        dismiss(open, open.getString(R.string.f_start_run_8_chars_password));
        typePassword(open, "9999");
        Screens.tap(open, R.id.btnStartRun);
        Await.until("the server's refusal", () -> Screens.shows(open, "Telefone ou senha do passageiro incorretos."));
        assertEquals("", ((TextView) open.findViewById(R.id.txtPassword)).getText().toString());
        assertEquals(Status.Busy, Status.getCurrent());
    }

    @Test
    public void unknownQrCodeGoesBackToTheScanner() throws Exception {
        OpenCallActivity open = Robolectric.buildActivity(OpenCallActivity.class, openManualRun()).setup().get();
        scan(open, "QR-DESCONHECIDO");

        Await.until("the server's refusal", () -> Screens.shows(open, "Código QR inválido."));
        dismiss(open, "Código QR inválido.");
        next(open, QrCodeActivity.class);
    }

    /** Taps "Corrida manual" on the map: the app sets the driver busy, then starts the manual run screen. */
    private Intent openManualRun() throws Exception {
        Screens.tap(main, R.id.fab);
        return next(main, OpenCallActivity.class);
    }

    /** The manual run screen asks the scanner for the passenger's code, which reads this token. */
    private static void scan(OpenCallActivity open, String token) throws Exception {
        Intent scan = next(open, QrCodeActivity.class);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scan).setup().get();
        Screens.type(qr, R.id.txtQrCode, token);
        Screens.tap(qr, R.id.btnQrCodeConfirm);
        shadowOf(open).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
    }

    /** The run started: the app's dialog says so, and its OK leaves the driver on ride and closes the screen. */
    private static void confirmStarted(Activity open) throws Exception {
        Await.until("the run started", () -> Screens.shows(open, open.getString(R.string.f_start_run_started_run)));
        ((View) open.findViewById(R.id.btn1).getParent()).performClick();
        assertEquals(Status.OnRun, Status.getCurrent());
        assertTrue(open.isFinishing());
    }

    /** Taps OK on the app's dialog that shows the message. */
    private static void dismiss(Activity open, String message) throws Exception {
        assertTrue(Screens.shows(open, message));
        ((View) open.findViewById(R.id.btn1).getParent()).performClick();
        Await.until("the dialog closed", () -> !Screens.shows(open, message));
    }

    /** Taps the password field, then the digits on the app's keypad. */
    private static void typePassword(OpenCallActivity open, String digits) throws Exception {
        open.findViewById(R.id.txtPassword).requestFocus();
        Dialog keypad = shownDialog(open, R.id.buttonOne);
        int[] keys = {R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour,
                R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
        for (char digit : digits.toCharArray()) {
            keypad.findViewById(keys[digit - '0']).performClick();
        }
    }

    /** The dialog that the manual run screen shows (its keypad or its in-trip question), once it holds that view. */
    private static Dialog shownDialog(OpenCallActivity open, int view) throws Exception {
        return Await.value("the dialog", () -> {
            DialogFragment fragment = (DialogFragment) open.getSupportFragmentManager().findFragmentByTag(OpenCallActivity.TAG);
            Dialog d = fragment == null ? null : fragment.getDialog();
            return d != null && d.isShowing() && d.findViewById(view) != null ? d : null;
        });
    }

    /** The next activity of that class that the screen started (others it started on the way are passed over). */
    static Intent next(Activity from, Class<? extends Activity> type) throws Exception {
        return Await.value(type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
            return null;
        });
    }
}
