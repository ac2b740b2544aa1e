/*
 * Launches the app cold and checks that the application object is Global, that the first activity
 * is the login screen, and that its login and password fields and its four buttons are all shown.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        Activity activity = Launcher.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Global);
        assertTrue(activity instanceof LoginActivity);
        int[] views = {R.id.talvotecEditTextLogin, R.id.talvotecEditTextPassword, R.id.buttonLogin,
                R.id.buttonRegister, R.id.buttonForget, R.id.buttonAjuda};
        for (int id : views) {
            // Uses the view's resource entry name as the failure message, so a failing check names
            // the view that is hidden.
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }
    }
}
