/*
 * Logs a driver in through Launcher.logIn, builds the MyAccountActivity_ that the login leads to
 * and waits for its list of entries, then checks each entry's status icon and what tapping the
 * entry starts. Entries are read by their position in R.id.items, so the indexes used (0 personal,
 * 1 address, 3 financial) rely on the order in which the activity adds them. A second path opens
 * my account from the main screen's drawer, where the account's profile page loads in
 * DriverProfileFragment's WebView.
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
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.ui.cadastro.DriverProfileFragment;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterAddressActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

/** My account after login (entries with the state of each part) and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * Fails at once if the login leads anywhere but MyAccountActivity_. The activity is then built
     * from the very intent the login produced, so it gets that intent's extras.
     */
    static MyAccountActivity_ myAccount(String login, String password) throws Exception {
        Intent next = Launcher.logIn(login, password);
        assertEquals(MyAccountActivity_.class.getName(), next.getComponent().getClassName());
        MyAccountActivity_ account = Robolectric.buildActivity(MyAccountActivity_.class, next).setup().get();
        // The entries can arrive after setup() returns. Without this wait, entry() could get a
        // null child and the caller's findViewById would throw.
        Await.until("the entries", () -> ((ViewGroup) account.findViewById(R.id.items)).getChildCount() > 0);
        return account;
    }

    /** The entry (MyAccountItemView) at index. */
    static ViewGroup entry(MyAccountActivity_ account, int index) {
        // The index must be below the item count, because getChildAt returns null past the end.
        return (ViewGroup) ((ViewGroup) account.findViewById(R.id.items)).getChildAt(index);
    }

    @Test
    public void entriesShowEachPartAndOpenItsForm() throws Exception {
        // The account's data decides which entries show and which status icon each one gets.
        MyAccountActivity_ account = myAccount("71428793860", "71428793");

        // Pre-registered driver: personal, address, vehicle, financial data and the documents to send.
        assertEquals(5, ((ViewGroup) account.findViewById(R.id.items)).getChildCount());
        assertTrue(Screens.shows(account, account.getString(R.string.my_financial_data_title)));
        // Index 3 is the financial entry. Its icon is identified by the drawable resource it was
        // created from, which the shadow records.
        ImageView financial = entry(account, 3).findViewById(R.id.icon_status);
        assertEquals(R.drawable.ic_reproved, shadowOf(financial.getDrawable()).getCreatedFromResId());
        ImageView personal = entry(account, 0).findViewById(R.id.icon_status);
        assertEquals(R.drawable.ic_fill, shadowOf(personal.getDrawable()).getCreatedFromResId());

        // My account chosen again in the drawer while it is open: nothing new starts.
        ((NavigationView) account.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_my_account, 0);
        // Null means the drawer action started no activity, so choosing the screen already open
        // does not stack another copy of it.
        assertNull(shadowOf(account).getNextStartedActivity());

        entry(account, 0).findViewById(R.id.main_layout).performClick();
        // The entry starts its form for a result, so it is read from the queue of activities
        // started for a result.
        Intent form = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity_.class.getName(), form.getComponent().getClassName());
        // The extra is read with false as the default, so the check passes only if the extra is
        // present and true.
        assertTrue(form.getBooleanExtra(RegisterActivity_.CAN_EDIT_EXTRA, false));
    }

    @Test
    public void driverWithAGuidGetsTheProfilePageFromTheDrawer() throws Exception {
        MainActivity_ main = Launcher.mainScreen();

        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_my_account, 0);

        DriverProfileFragment profile = (DriverProfileFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DriverProfileFragment.Companion.getTAG());
        WebView page = profile.getView().findViewById(R.id.webViewExtract);
        // Only the end of the URL is checked, so the base of the profile pages can change without
        // breaking this test.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/my-account/init/guid-active"));
    }

    /** While the registration waits for review, the forms open read-only, except a part that was rejected. */
    @Test
    public void waitingForReviewOnlyARejectedPartIsEditable() throws Exception {
        MyAccountActivity_ account = myAccount("64028391750", "64028391");

        entry(account, 1).findViewById(R.id.main_layout).performClick();
        Intent address = shadowOf(account).getNextStartedActivityForResult().intent;
        // Here the default is true, so the check passes only if the extra is present and false.
        assertFalse(address.getBooleanExtra(RegisterActivity_.CAN_EDIT_EXTRA, true));
        Activity readOnly = Robolectric.buildActivity(RegisterAddressActivity_.class, address).setup().get();
        // isShown also takes the ancestors' visibility into account, so a hidden parent hides the
        // button as well.
        assertFalse(readOnly.findViewById(R.id.next_button).isShown());
        assertFalse(readOnly.findViewById(R.id.cep_text).isEnabled());

        // The rejected financial part stays editable while the address form opens read-only.
        entry(account, 3).findViewById(R.id.main_layout).performClick();
        Intent financial = shadowOf(account).getNextStartedActivityForResult().intent;
        assertTrue(financial.getBooleanExtra(RegisterActivity_.CAN_EDIT_EXTRA, false));
    }
}
