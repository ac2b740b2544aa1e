package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;

/**
 * Issue 7, job 7: the metadata's card data brings up the unlock-card popup (card account, card not active) or the
 * request-card popup (other accounts) on the main screen, each at most once in its interval (10 and 3 days); each
 * popup leads to its card screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPopupTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void unlockCardPopupOnceInTenDays() throws Exception {
        Intent main = Launcher.logIn("71717171001", "71717171");
        MainActivity_ first = Robolectric.buildActivity(MainActivity_.class, main).setup().get();

        DialogFragment popup = Await.value("the unlock popup", () -> (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("UnlockCard"));
        Await.until("its view", () -> popup.getView() != null);
        shadowOf(first).clearNextStartedActivities();
        popup.getView().findViewById(R.id.buttonLogin).performClick();
        assertEquals(UnlockCardActivity_.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        Await.until("the metadata again", () -> again.mCheckingMessages);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("UnlockCard"));
    }

    @Test
    public void requestCardPopupLeadsToTheRequest() throws Exception {
        MainActivity_ main = MainScreenTest.mainScreen("73737373078", "73737373");

        DialogFragment popup = Await.value("the request popup", () -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RequestCard"));
        Await.until("its view", () -> popup.getView() != null);
        shadowOf(main).clearNextStartedActivities();
        popup.getView().findViewById(R.id.buttonLogin).performClick();
        assertEquals(RequestCardActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
