package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationReceiver;
import br.com.talvotec.appmobilemotorista.utils.TrackingUtils;

/**
 * During a ride (restored from the session) each fix is kept; finishing the ride sends the
 * service message that starts service.TrackingService, which posts the kept fixes (POST /Tracking) and drops them
 * once the tracking host has taken them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHost.class)
public class TrackingTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void fixesDuringARideAreKeptAndSentWhenItFinishes() throws Exception {
        LocationHost.fix(LocationHost.at(-23.56, -46.65));
        MainActivity_ main = MainScreenTest.mainScreen("74747474056", "74747474");
        Await.until("the ride", () -> Status.getCurrent() == Status.OnRun);

        // The first fix's ping tells the app which call it is on; the next fix is kept for that call.
        main.sendBroadcast(new Intent(main, TalvotecLocationReceiver.class));
        Await.until("the call of the ride", () -> Long.valueOf(9001).equals(Global.getInstance().getRun().getCallId()));
        Location kept = LocationHost.at(-23.57, -46.66);
        LocationHost.fix(kept);
        main.sendBroadcast(new Intent(main, TalvotecLocationReceiver.class));
        Await.until("the fix kept", () -> TrackingUtils.getInstance().getTrackingList().size() == 1);
        assertEquals(-23.57, TrackingUtils.getInstance().getTrackingList().get(0).getLat(), 0);
        // A next fix with the same time: no time passed, so it has no average speed.
        Location next = LocationHost.at(-23.58, -46.66);
        next.setTime(kept.getTime());
        LocationHost.fix(next);
        main.sendBroadcast(new Intent(main, TalvotecLocationReceiver.class));
        Await.until("the next fix kept", () -> TrackingUtils.getInstance().getTrackingList().size() == 2);
        assertEquals(0f, TrackingUtils.getInstance().getTrackingList().get(1).getAverageSpeed(), 0f);

        slideToFinish(main.findViewById(R.id.slide_to_finish));
        View yes = Await.value("the finish confirmation", () -> BusyFreeTest.button(main, main.getString(R.string.f_yes)));
        ((View) yes.getParent()).performClick();

        Await.until("the fixes sent", () -> TrackingUtils.getInstance().getTrackingList().isEmpty());
    }

    private static void slideToFinish(View slide) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float y = slide.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slide.getWidth() - 1, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slide.getWidth() - 1, y, 0));
    }
}
