/*
 * Two drivers are compared on My account. One the app already holds as active opens My account
 * from the drawer, and no dialog tagged "StatusDialog" appears. The other logs in while still
 * awaiting approval, is approved through Backend.admin between the login and the building of My
 * account, and its dialog's button must lead to the main screen, with the stored status now "2"
 * and a different access token.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

/**
 * A driver on approval lands on My account; once the back office has approved the driver, the
 * account data says ACTIVE and the status dialog shows; its button refreshes the token, checks the terms and
 * redirects the now active driver to the main screen. A driver the app already holds as active gets no such
 * dialog in My account.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDialogTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void anActiveDriverStaysOnMyAccount() throws Exception {
        // Reaches My account from the main screen's drawer, not from the login.
        MainActivity_ main = MainScreenTest.mainScreen("39053344705", "39053344");
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_my_account, 0);
        // The drawer action only records an intent; Screens.started finds the one for My account,
        // and the activity is built from it by hand.
        FragmentActivity account = Robolectric.buildActivity(MyAccountActivity_.class, Screens.started(main, MyAccountActivity_.class)).setup().get();
        // Waiting for the first list entry shows that the account data has arrived, so a missing
        // dialog below is not just one that has not yet appeared.
        Await.until("the entries", () -> ((ViewGroup) account.findViewById(R.id.items)).getChildCount() > 0);

        assertNull(account.getSupportFragmentManager().findFragmentByTag("StatusDialog"));
        assertFalse(account.isFinishing());
    }

    @Test
    public void approvedDriverGoesOnFromTheStatusDialog() throws Exception {
        Activity login = Launcher.launch();
        Screens.type(login, R.id.talvotecEditTextLogin, "52998224725");
        Screens.type(login, R.id.talvotecEditTextPassword, "55667788");
        Screens.tap(login, R.id.buttonLogin);
        // A driver still awaiting approval is sent from the login straight to My account.
        Intent next = Await.value("my account", () -> shadowOf(login).getNextStartedActivity());
        assertEquals(MyAccountActivity_.class.getName(), next.getComponent().getClassName());
        // Kept so that the token refresh triggered by the dialog's button can be shown at the end.
        String token = Global.getInstance().getToken().getAccessToken();

        // The approval is made after the login but before My account loads, so the account data it
        // fetches already says the new status.
        Backend.admin("/status", "login=52998224725&Status=2");
        FragmentActivity account = Robolectric.buildActivity(MyAccountActivity_.class, next).setup().get();
        DialogFragment dialog = Await.value("the status dialog",
                () -> (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("StatusDialog"));
        // The fragment can be found before its view exists, so the test waits again before reading
        // the title.
        Await.until("the dialog's view", () -> dialog.getView() != null);
        assertEquals(account.getString(R.string.status_active_title),
                ((TextView) dialog.getView().findViewById(R.id.statusTitle)).getText().toString());

        dialog.getView().findViewById(R.id.dismissDialog).performClick();
        Intent main = Await.value("the main screen", () -> shadowOf(account).getNextStartedActivity());

        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The status string "2" matches the Status=2 sent through Backend.admin.
        assertEquals("2", Global.getInstance().getCurrentUser().getStatus());
        // A new access token shows that the dialog's button refreshed the token.
        assertTrue(!token.equals(Global.getInstance().getToken().getAccessToken()));
    }
}
