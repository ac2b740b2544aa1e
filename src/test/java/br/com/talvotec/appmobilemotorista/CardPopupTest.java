package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;

/**
 * The metadata's card data brings up the unlock-card popup (card account, card not active) or the
 * request-card popup (other accounts) on the main screen, each at most once in its interval (10 and 3 days); each
 * popup leads to its card screen. The insurance offer comes up as the metadata asks, until the driver puts it off.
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

    /** The metadata asks for the insurance offer; "Agora não" puts it off, and it is not shown again. */
    @Test
    public void insuranceOfferUntilNotNow() throws Exception {
        Intent main = Launcher.logIn("83610527986", "83610527");
        MainActivity_ first = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        assertTrue(((NavigationView) first.findViewById(R.id.navigation)).getMenu().findItem(R.id.action_options_secure).isVisible());

        DialogFragment popup = Await.value("the insurance offer", () -> (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("Secure"));
        Await.until("its view", () -> popup.getView() != null);
        popup.getView().findViewById(R.id.not_now).performClick();
        Await.until("the offer put off", () -> !Global.getInstance().getMetaDataPreferences().getSecureConfig().isShowPopup());

        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        Await.until("the metadata again", () -> again.mCheckingMessages);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Secure"));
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
