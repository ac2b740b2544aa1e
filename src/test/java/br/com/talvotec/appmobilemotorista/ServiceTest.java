/*
 * Logs in to the main screen, waits until the service is bound and running, and checks that its
 * notification is posted. Then it picks logout from the drawer and waits until that notification
 * is gone.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.service.TalvotecService;

/**
 * The menu screens start and bind the foreground service, which shows its notification; the logout
 * message stops it showing. (Tracking finish: TrackingTest; the freedom timer: BusyFreeTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void menuScreenStartsTheServiceWithItsNotificationAndLogoutEndsIt() throws Exception {
        MainActivity_ main = Launcher.mainScreen();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // Binding happens after the screen is set up, so the test waits both for the activity's
        // mServiceUtil and for the running flag.
        Await.until("the service bound", () -> main.mServiceUtil != null && TalvotecService.isRunning());
        assertTrue(shadowOf(main.getApplication()).getBoundServiceConnections().size() > 0);
        // 10310 is the id the notification is looked up by, both here and after logout.
        assertNotNull(shadowOf(notifications).getNotification(10310));

        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        // Removing the notification is asynchronous, so the test waits for it; the assertion after
        // the wait restates the final state.
        Await.until("the notification gone", () -> shadowOf(notifications).getNotification(10310) == null);
        assertNull(shadowOf(notifications).getNotification(10310));
    }
}
