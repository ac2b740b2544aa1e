/*
 * Drives the card request flow in RequestCardActivity_, a ViewPager of four pages: intro (0), form
 * (1), address (2) and success (3). Both tests log in as the same driver and open the flow, one
 * from the card popup and one from the drawer. Each waits for the driver's data to reach the
 * preferences, then moves through the pages by clicking each page's buttons and checking
 * pager.getCurrentItem(). The static helpers page(), text() and type() reach a page's views
 * through the pager's RequestCardAdapter, so a test can read or fill any page's fields.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.talvotec.appmobilemotorista.adapters.RequestCardAdapter;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

/**
 * Request a card from the main screen's popup. Intro, the form prefilled from the driver's data,
 * the address (stored CEP looked up, then corrected to another CEP: states, cities and the CEP lookup), the request,
 * the new metadata (card account, unlock entry) and back to the main screen. The mistake: a mother's name too short,
 * caught when the request is sent from the address step, which sends the driver back to the form.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCardTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any screen being built.
        Backend.reset();
    }

    @Test
    public void requestFromThePopup() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("71460238001", "71460238")).setup().get();
        // After login the main screen adds the card popup, found by its RequestCard tag once
        // present.
        DialogFragment popup = Await.value("the card popup",
                () -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RequestCard"));
        // The popup's buttonLogin starts the flow; Robolectric only records the intent, and the
        // flow is built from it.
        popup.requireView().findViewById(R.id.buttonLogin).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestCardActivity_.class.getName(), next.getComponent().getClassName());

        RequestCardActivity_ card = Robolectric.buildActivity(RequestCardActivity_.class, next).setup().get();
        Preferences_ prefs = new Preferences_(card);
        // The form is prefilled from the driver's data, so the test waits until those preferences
        // are non-empty before opening it.
        Await.until("the driver's data", () -> !prefs.driverData().get().isEmpty());
        ViewPager pager = card.findViewById(R.id.view_pager);
        page(card, 0).findViewById(R.id.go_to_form).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Maria Souza", text(page(card, 1), R.id.mother_name_text));
        // "Ana" replaces the stored mother's name and passes the form's own check, so the pager
        // moves on to the address.
        type(page(card, 1), R.id.mother_name_text, "Ana");
        page(card, 1).findViewById(R.id.next_button).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Entering the address page looks up the stored CEP; the city fills after the state's
        // cities load, hence two waits.
        Await.until("the stored CEP looked up", () -> "Avenida Paulista".equals(text(page(card, 2), R.id.address_text)));
        Await.until("the cities of SP", () -> "São Paulo".equals(text(page(card, 2), R.id.city_spinner)));
        // correct is tapped before the new CEP is typed, and that CEP is then looked up in turn.
        page(card, 2).findViewById(R.id.correct).performClick();
        type(page(card, 2), R.id.cep_text, "20040020");
        Await.until("the new CEP looked up", () -> "Rio de Janeiro".equals(text(page(card, 2), R.id.city_spinner)));
        assertEquals("Rua da Assembleia", text(page(card, 2), R.id.address_text));
        assertEquals("Centro", text(page(card, 2), R.id.neighborhood_text));

        // The request is refused on the short mother's name, and the pager returns to the form
        // page.
        page(card, 2).findViewById(R.id.next_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Sending again from the form and then the address step completes, and the pager reaches
        // the success page asynchronously.
        page(card, 1).findViewById(R.id.next_button).performClick();
        page(card, 2).findViewById(R.id.next_button).performClick();
        Await.until("the success page", () -> pager.getCurrentItem() == 3);
        NavigationView drawer = card.findViewById(R.id.navigation);
        // After success the drawer shows the unlock entry and the financial metadata's account
        // type becomes "W".
        Await.until("the unlock entry", () -> drawer.getMenu().findItem(R.id.action_card_unlock).isVisible());
        assertEquals("W", Global.getInstance().getMetaDataPreferences().getFinancialMetadata().getAccountType());
        // Back on the success page does not step back: the pager stays on page 3.
        card.onBackPressed();
        assertEquals(3, pager.getCurrentItem());

        // finish_success starts the main screen with FLAG_ACTIVITY_CLEAR_TASK set, so the flow's
        // screens are cleared from the task.
        page(card, 3).findViewById(R.id.finish_success).performClick();
        Intent home = shadowOf(card).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * From the drawer, the address step's rules: an unknown CEP is reported, a missing number keeps the driver on the
     * address, a city the server does not know is refused with the server's reason; back steps back a page.
     */
    @Test
    public void addressStepRules() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("71460238001", "71460238")).setup().get();
        NavigationView menu = main.findViewById(R.id.navigation);
        // Here the flow opens from the drawer's action_request_card item instead of the popup.
        menu.getMenu().performIdentifierAction(R.id.action_request_card, 0);
        RequestCardActivity_ card = Robolectric.buildActivity(RequestCardActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Preferences_ prefs = new Preferences_(card);
        Await.until("the driver's data", () -> !prefs.driverData().get().isEmpty());
        ViewPager pager = card.findViewById(R.id.view_pager);
        page(card, 0).findViewById(R.id.go_to_form).performClick();
        // The form is sent unchanged, which leads to the address page.
        page(card, 1).findViewById(R.id.next_button).performClick();
        Await.until("the stored CEP looked up", () -> "São Paulo".equals(text(page(card, 2), R.id.city_spinner)));
        // Back on the address page returns to page 1; next then goes forward again.
        card.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        page(card, 1).findViewById(R.id.next_button).performClick();

        page(card, 2).findViewById(R.id.correct).performClick();
        // "99999999" is a CEP the lookup cannot resolve, and its error shows the
        // f_server_inaccessible text.
        type(page(card, 2), R.id.cep_text, "99999999");
        Await.until("the lookup's error", () -> Screens.shows(card, card.getString(R.string.f_server_inaccessible)));
        // With the number cleared and an unknown city typed, the empty number is caught first on
        // the device: the pager stays on page 2 and invalid_number is on the field.
        type(page(card, 2), R.id.number_text, "");
        type(page(card, 2), R.id.city_spinner, "Atlântida");
        page(card, 2).findViewById(R.id.next_button).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(card.getString(R.string.invalid_number), ((TextView) page(card, 2).findViewById(R.id.number_text)).getError());

        // With the number filled, the request reaches the server, which refuses the city; its
        // reason appears as a toast and the pager still stays on page 2.
        type(page(card, 2), R.id.number_text, "55");
        page(card, 2).findViewById(R.id.next_button).performClick();
        Await.until("the server's refusal", () -> "Cidade não encontrada.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, pager.getCurrentItem());
    }

    static View page(RequestCardActivity_ card, int position) {
        ViewPager pager = card.findViewById(R.id.view_pager);
        // Pages are reached through the adapter's items rather than the pager's child views, so a
        // position maps directly to its page.
        return ((RequestCardAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Works for any TextView subclass, such as the city field.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Sets the whole text in one call, with no key events; an empty string clears the field.
     */
    static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }
}
