/*
 * Exercises the busy and free choices of the main screen against the test backend. Launcher gives
 * a logged-in main screen, and choose opens the choices with the busy button and clicks one.
 * button finds a dialog choice by its text, so a test can wait for it to appear or go. Time is
 * moved with idleFor on the main looper, and Status.getCurrent reports the state the app ends in.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;

/**
 * Busy and free from the map's button, the four-choice dialog and its 30-minute countdown. The clock
 * of the freedom timer (Global, the map's countdown, the service) is Robolectric's, so the 30 minutes pass at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {
        "br.com.talvotec.appmobilemotorista.components.Global",
        "br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap",
        "br.com.talvotec.appmobilemotorista.service.TalvotecService"})
public class BusyFreeTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void busyThirtyMinutesCountsDownAndFreesTheDriverAtTheEnd() throws Exception {
        MainActivity_ main = Launcher.mainScreen();

        choose(main, R.string.f_free_set_busy_third_minutes);
        Await.until("the busy layout", () -> main.findViewById(R.id.busy_layout).isShown());
        assertEquals(Status.Busy, Status.getCurrent());
        TextView countdown = main.findViewById(R.id.txtTime);
        // The countdown text starts with the busy-in label once the timer has ticked.
        Await.until("the countdown", () -> countdown.getText().toString().startsWith(main.getString(R.string.l_busy_in)));

        // Moving the clock 30 minutes reaches the scheduled end; the next wait lets the freed
        // state reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Await.until("the driver freed", () -> Status.getCurrent() == Status.Free && main.findViewById(R.id.map_busy_free).isShown());
        Await.until("the busy layout gone", () -> !main.findViewById(R.id.busy_layout).isShown());
    }

    /** Freed early from a 30-minute busy, then busy without end: the old end frees nobody (cancelScheduledFreedom). */
    @Test
    public void freeButtonEndsBusyAndItsThirtyMinutesNoLongerCount() throws Exception {
        MainActivity_ main = Launcher.mainScreen();
        choose(main, R.string.f_free_set_busy_third_minutes);
        Await.until("the busy layout", () -> main.findViewById(R.id.busy_layout).isShown());

        Screens.tap(main, R.id.btnSetFree);
        Await.until("the driver free", () -> Status.getCurrent() == Status.Free && main.findViewById(R.id.map_busy_free).isShown());
        // The countdown runs on AsyncTask's serial executor: this runs once it has seen the freedom cancelled.
        CountDownLatch countdownOver = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(countdownOver::countDown);
        Await.until("the countdown over", () -> countdownOver.getCount() == 0);
        // Drains the main looper so anything the countdown posted runs before the next choice.
        shadowOf(Looper.getMainLooper()).idle();

        choose(main, R.string.f_free_set_busy_indeterminate);
        Await.until("busy without end", () -> main.findViewById(R.id.busy_layout).isShown());
        // Busy without end shows no countdown.
        assertEquals(View.GONE, main.findViewById(R.id.txtTime).getVisibility());
        // 31 minutes passes the old 30-minute end, yet the status must still be Busy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // A condition that is already true makes Await idle the main looper once, running what the
        // clock advance queued.
        Await.until("time to act", () -> true);
        assertEquals(Status.Busy, Status.getCurrent());
        assertTrue(main.findViewById(R.id.busy_layout).isShown());
    }

    /** "Continue free" is chosen by itself after 10 s; the driver stays free, also when the screen comes back. */
    @Test
    public void continueFreeIsChosenByItselfAfterTenSeconds() throws Exception {
        // Built through the controller instead of Launcher.mainScreen so the test can pause and
        // resume the screen later.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("12345678909", "12345678")).setup();
        MainActivity_ main = screen.get();
        Screens.tap(main, R.id.map_busy_free);
        Await.until("the busy choices", () -> button(main, main.getString(R.string.f_free_set_continue_free)) != null);

        // Nothing is tapped; the wait ends when the choices close on their own.
        Await.until("the choice made by itself", () -> button(main, main.getString(R.string.f_free_set_continue_free)) == null);
        // Pausing and resuming reruns the screen's resume path, which must not bring back a busy
        // state.
        screen.pause().resume();

        assertEquals(Status.Free, Status.getCurrent());
        assertEquals(View.GONE, main.findViewById(R.id.busy_layout).getVisibility());
    }

    @Test
    public void logOutFromTheBusyChoices() throws Exception {
        MainActivity_ main = Launcher.mainScreen();
        choose(main, R.string.f_free_set_logout);
        Await.until("the confirmation", () -> button(main, main.getString(R.string.f_yes)) != null);
        ((View) button(main, main.getString(R.string.f_yes)).getParent()).performClick();

        Await.until("the login screen", () -> {
            // Robolectric's getNextStartedActivity removes each intent it returns, so each poll
            // checks the next started screen until the login one appears.
            Intent intent = shadowOf(main).getNextStartedActivity();
            return intent != null && intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName());
        });
    }

    /** "Não" to leaving the app leaves the driver free, also when the screen comes back. */
    @Test
    public void declinedLogOutLeavesTheDriverFree() throws Exception {
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("12345678909", "12345678")).setup();
        MainActivity_ main = screen.get();
        choose(main, R.string.f_free_set_logout);
        View no = Await.value("the confirmation", () -> button(main, main.getString(R.string.f_no)));
        ((View) no.getParent()).performClick();
        screen.pause().resume();

        assertEquals(Status.Free, Status.getCurrent());
        assertEquals(View.GONE, main.findViewById(R.id.busy_layout).getVisibility());
    }

    /** Taps the busy button, waits for the four choices and taps the one named. */
    static void choose(Activity main, int choice) throws Exception {
        Screens.tap(main, R.id.map_busy_free);
        // Await keeps polling while button returns null, until the choices are shown.
        View button = Await.value("the busy choices", () -> button(main, main.getString(choice)));
        ((View) button.getParent()).performClick();
    }

    /** The shown dialog button (TalvotecDialog) with this text, or null. */
    static View button(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // A hidden view hides its whole subtree, so nothing under it is matched.
        if (!view.isShown()) {
            return null;
        }
        // A match needs the exact text and a parent with a click listener, so a plain label with
        // the same text elsewhere is passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getParent() instanceof View
                && ((View) view.getParent()).hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                // The search is depth-first, and the first match in child order wins.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
