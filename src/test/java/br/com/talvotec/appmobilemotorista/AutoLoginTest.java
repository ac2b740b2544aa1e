/*
 * Checks what a second launch does once a driver has logged in. setUp reseeds the backend, logs in
 * through the form and waits for the main screen, so the driver and token are stored. Each test
 * then calls Launcher.launch again. A Remote Config value published by a test changes that
 * launch's version check, and tearDown publishes an empty map so later tests see none.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

/** The next start logs the stored driver in without the form, behind the app-version gate. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Activity screen = Launcher.launch();
        Screens.type(screen, R.id.talvotecEditTextLogin, "12345678909");
        Screens.type(screen, R.id.talvotecEditTextPassword, "12345678");
        Screens.tap(screen, R.id.buttonLogin);
        Intent next = Await.value("the main screen", () -> shadowOf(screen).getNextStartedActivity());
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.publish(Collections.emptyMap());
    }

    @Test
    public void nextStartSkipsTheForm() throws Exception {
        // Read before the relaunch, so the comparison afterwards shows whether the relaunch kept
        // the stored token.
        String token = Global.getInstance().getToken().getAccessToken();

        Activity screen = Launcher.launch();
        Intent next = Await.value("the main screen", () -> shadowOf(screen).getNextStartedActivity());

        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(token, Global.getInstance().getToken().getAccessToken());
    }

    /** The device id that the app sends (login, headers) is made once and kept from one start to the next. */
    @Test
    public void theDeviceIdStaysFromOneStartToTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String id = PreferenceHelper.getUuid(app);
        assertNotNull(id);

        // What the next start's Global.onCreate does, on AsyncTask's serial executor.
        Global.generateId();
        // The serial executor runs tasks one at a time in order, so this marker runs only once the
        // id task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        Await.until("the id saved", () -> done.getCount() == 0);

        // An equal id shows that the new start read the kept id instead of making a new one.
        assertEquals(id, PreferenceHelper.getUuid(app));
    }

    @Test
    public void aNewerMinimumVersionLogsOutAndAsksForTheUpdate() throws Exception {
        // A minimum version in the published JSON newer than the app's own makes the launch stop
        // at the update dialog.
        FirebaseRemoteConfig.publish(Collections.singletonMap("version_driver_android",
                "{\"minimumVersion\":\"5000047\",\"suggestedVersion\":\"5000047\"}"));

        Activity screen = Launcher.launch();
        AlertDialog dialog = (AlertDialog) Await.value("the update dialog", ShadowDialog::getLatestDialog);

        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.f_main_update_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button is not shown for a required minimum version.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
        // The stored driver and token are cleared and no screen is started, so the app stays on
        // the dialog.
        assertNull(Global.getInstance().getCurrentUser());
        assertNull(Global.getInstance().getToken());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
