/*
 * Each test builds the main screen by hand from the intent Launcher.logIn returns, for a driver
 * whose card is locked. The unlock form's fields are filled through Screens.type and then
 * submitted. The first path finds a mismatched password confirmation on the form, corrects it,
 * unlocks, and follows the finish button to the statement. The second submits a wrong CPF, which
 * is flagged on its field, then a wrong CVV, which the server refuses; it checks that the form and
 * its input stay and the card stays locked. The error helper reads a field's error text.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;

/**
 * Unlock the card from the main screen's popup, with the fields the driver's metadata asks for (here
 * the last digits, not the whole number), then on to the card statement (its balance; no entries in the last 7 days). The mistake: a confirmation that differs
 * from the card password, caught before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockCardTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void unlockFromThePopup() throws Exception {
        // The popup is shown by the main screen itself after login, so the test only waits for the
        // fragment tagged "UnlockCard".
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("28625587887", "28625587")).setup().get();
        DialogFragment popup = Await.value("the unlock popup",
                () -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockCard"));
        // The popup's action button has the id buttonLogin.
        popup.requireView().findViewById(R.id.buttonLogin).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UnlockCardActivity_.class.getName(), next.getComponent().getClassName());

        UnlockCardActivity_ unlock = Robolectric.buildActivity(UnlockCardActivity_.class, next).setup().get();
        // The number field is hidden because this driver's metadata asks for the last digits
        // instead.
        assertEquals(View.GONE, unlock.findViewById(R.id.card_number_text).getVisibility());
        Screens.type(unlock, R.id.card_last_digits_text, "1111");
        Screens.type(unlock, R.id.cvv_text, "737");
        Screens.type(unlock, R.id.shelf_life_text, "0830");
        Screens.type(unlock, R.id.cpf_text, "28625587887");
        Screens.type(unlock, R.id.pass_text, "4321");
        // "4312" is "4321" with its last two digits swapped, so the confirmation does not match
        // the password.
        Screens.type(unlock, R.id.confirm_pass_text, "4312");
        Screens.type(unlock, R.id.talvotec_pass_text, "28625587");
        Screens.tap(unlock, R.id.next_button);
        // The error shows right after the tap, with no wait, because the mismatch is found before
        // any request is made.
        assertEquals(unlock.getString(R.string.wrong_password_error), error(unlock, R.id.confirm_pass_text));
        // Only the confirmation field is flagged; the last-digits field, filled correctly, has no
        // error.
        assertNull(error(unlock, R.id.card_last_digits_text));

        Screens.type(unlock, R.id.confirm_pass_text, "4321");
        Screens.tap(unlock, R.id.next_button);
        // The unlocked layout appears only after the server has answered, hence the wait.
        Await.until("the card unlocked", () -> unlock.findViewById(R.id.unlocked_card_layout).isShown());
        NavigationView drawer = unlock.findViewById(R.id.navigation);
        // The drawer's statement entry shows only once the card is active, and the financial
        // metadata must now say so.
        Await.until("the statement entry", () -> drawer.getMenu().findItem(R.id.action_card_extract).isVisible());
        assertTrue(Global.getInstance().getMetaDataPreferences().getFinancialMetadata().isActiveCard());

        Screens.tap(unlock, R.id.finish_button);
        Intent statement = shadowOf(unlock).getNextStartedActivity();
        assertEquals(ExtractCardActivity_.class.getName(), statement.getComponent().getClassName());
        // The finish button both starts the statement and closes the unlock screen.
        assertTrue(unlock.isFinishing());
        ExtractCardActivity_ extract = Robolectric.buildActivity(ExtractCardActivity_.class, statement).setup().get();
        // The balance is matched with the no-break space it is shown with, between "R$" and
        // "50,00".
        Await.until("the new card's balance", () -> Screens.shows(extract, "R$\u00a050,00"));
        // The list is empty for the last 7 days, so the empty view is shown instead.
        Await.until("no entries in the last 7 days", () -> extract.findViewById(R.id.empty).isShown());
    }

    /**
     * From the drawer: the CPF is checked whatever the metadata asks for, and the server has the last word on the
     * card's data: a wrong CVV is refused with its reason, the form keeps what was typed and the card stays locked.
     */
    @Test
    public void cpfAndCardDataChecks() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("28625587887", "28625587")).setup().get();
        NavigationView menu = main.findViewById(R.id.navigation);
        // The same form is opened here from the drawer rather than from the popup.
        menu.getMenu().performIdentifierAction(R.id.action_card_unlock, 0);
        UnlockCardActivity_ unlock = Robolectric.buildActivity(UnlockCardActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.type(unlock, R.id.card_last_digits_text, "1111");
        Screens.type(unlock, R.id.cvv_text, "000");
        Screens.type(unlock, R.id.shelf_life_text, "0830");
        // This CPF differs from the login only in its last digit, and it is refused on the field
        // at once, before anything is sent.
        Screens.type(unlock, R.id.cpf_text, "28625587880");
        Screens.type(unlock, R.id.pass_text, "4321");
        Screens.type(unlock, R.id.confirm_pass_text, "4321");
        Screens.type(unlock, R.id.talvotec_pass_text, "28625587");
        Screens.tap(unlock, R.id.next_button);
        assertEquals(unlock.getString(R.string.cpf_error), error(unlock, R.id.cpf_text));

        Screens.type(unlock, R.id.cpf_text, "28625587887");
        Screens.tap(unlock, R.id.next_button);
        // With the CPF fixed, the wrong CVV "000" reaches the server, whose reason is shown as a
        // toast.
        Await.until("the server's refusal", () -> "Os dados do cartão não conferem.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unlock.findViewById(R.id.request_card_layout).isShown());
        assertEquals("000", ((TextView) unlock.findViewById(R.id.cvv_text)).getText().toString());
        // After the refusal the form is still the request layout, the CVV field still holds "000",
        // and the card is still inactive.
        assertFalse(Global.getInstance().getMetaDataPreferences().getFinancialMetadata().isActiveCard());
    }

    static CharSequence error(UnlockCardActivity_ unlock, int id) {
        // Returns the error set on the field, or null when it has none; the cast fails if the id
        // is not a TextView.
        return ((TextView) unlock.findViewById(id)).getError();
    }
}
