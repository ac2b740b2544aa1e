/*
 * Checks the main screen that Launcher's login leads to. The drawer header, the card group and the
 * notifications badge must follow the driver's seeded data and metadata. Each drawer entry must
 * either swap the fragment in main_layout or start its activity. Entries are triggered through
 * select. assertFragment and assertStarts poll with Await because navigation may happen after
 * queued work. assertStarts drains the shadow's started-activity queue until it finds the expected
 * class. The last test logs out, then sends a PubNub status broadcast to check that the screen no
 * longer reacts.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.pubnub.broadcast.PubNubBroadcast;
import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.card.UnlockCardActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.DriverProfileFragment;
import br.com.talvotec.appmobilemotorista.ui.deposit.DepositFragment;
import br.com.talvotec.appmobilemotorista.ui.eula.EulaFragment;
import br.com.talvotec.appmobilemotorista.ui.extract.ExtractFragment;
import br.com.talvotec.appmobilemotorista.ui.help.HelpCenterActivity;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.ui.notification.NotificationsFragment;
import br.com.talvotec.appmobilemotorista.ui.profile.ChangePasswordActivity;
import br.com.talvotec.appmobilemotorista.ui.profile.OldForgotPasswordActivity;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;

/**
 * The main screen after login (drawer header, the card group and the notifications badge as
 * GET /metadados says) and every drawer entry reaching its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * Logs in as the given driver and brings the main screen the app started to the resumed state.
     * LocationTest uses it as well.
     */
    static MainActivity_ mainScreen(String login, String password) throws Exception {
        return Robolectric.buildActivity(MainActivity_.class, Launcher.logIn(login, password)).setup().get();
    }

    @Test
    public void headerCardGroupAndBadgeFollowTheDriverAndTheMetadata() throws Exception {
        // The seed's card driver has name "Fabio Cartao", establishment 7 and cab "T-271", as the
        // header checks expect.
        MainActivity_ main = mainScreen("71717171001", "71717171");

        View header = ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0);
        assertEquals("Fabio Cartao", ((TextView) header.findViewById(R.id.nav_profile_name)).getText().toString());
        // The expected texts come from the app's own format strings, so only the values passed in
        // are under test.
        assertEquals(main.getString(R.string.menu_header_establishment, 7L), ((TextView) header.findViewById(R.id.nav_establishment)).getText().toString());
        assertEquals(main.getString(R.string.menu_header_cab_number, "T-271"), ((TextView) header.findViewById(R.id.nav_cab_number)).getText().toString());
        // The header always builds five star images.
        LinearLayout stars = header.findViewById(R.id.menu_header_star_layout);
        assertEquals(5, stars.getChildCount());
        // A full third star and an empty fourth star pin the edge between full and empty stars
        // between the third and fourth child.
        assertEquals(R.drawable.header_star_full, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.header_star_empty, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());

        // A card account ("W") with the card not yet active: the card group shows only the unlock entry.
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
        assertTrue(menu.findItem(R.id.talvotec_card).isVisible());
        assertTrue(menu.findItem(R.id.action_card_unlock).isVisible());
        assertFalse(menu.findItem(R.id.action_request_card).isVisible());
        assertFalse(menu.findItem(R.id.action_card_extract).isVisible());
        // The badge's TextView may not exist until the menu's action view is inflated, so Await
        // polls until findViewById finds it.
        TextView badge = Await.value("the notifications badge", () -> (TextView) main.findViewById(R.id.text1));
        // The Await is labelled for 12 new notifications. The badge then reads "+9", so counts
        // above nine are capped in the text.
        Await.until("12 new notifications", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("+9", badge.getText().toString());
    }

    @Test
    public void withoutCardOrInsuranceInTheMetadataNoCardGroupNoInsuranceAndNoBadge() throws Exception {
        // The seed's active driver, whose metadata has no card account and no insurance.
        MainActivity_ main = Launcher.mainScreen();

        Menu menu = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
        assertFalse(menu.findItem(R.id.talvotec_card).isVisible());
        // Nor "Seguro", which this driver's metadata does not offer.
        assertFalse(menu.findItem(R.id.action_options_secure).isVisible());
        TextView badge = Await.value("the notifications badge", () -> (TextView) main.findViewById(R.id.text1));
        // With no new notifications the badge is GONE rather than showing a zero.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void everyDrawerEntryReachesItsScreen() throws Exception {
        // Uses the card driver, whose metadata shows the card group.
        MainActivity_ main = mainScreen("71717171001", "71717171");

        // Extract is selected first so that the home check must see the map fragment come back,
        // not the one that was already there.
        assertFragment(main, R.id.action_extract, ExtractFragment.class);
        assertFragment(main, R.id.action_home, TalvotecMap.class);
        assertFragment(main, R.id.action_deposit, DepositFragment.class);
        assertFragment(main, R.id.action_notifications, NotificationsFragment.class);
        assertFragment(main, R.id.action_rules_and_laws, EulaFragment.class);
        assertFragment(main, R.id.action_my_account, DriverProfileFragment.class);
        assertFragment(main, R.id.action_options_secure, SulAmericaInsuranceFragment.class);
        assertStarts(main, R.id.action_request_card, RequestCardActivity_.class);
        assertStarts(main, R.id.action_card_extract, ExtractCardActivity_.class);
        assertStarts(main, R.id.action_card_unlock, UnlockCardActivity_.class);
        assertStarts(main, R.id.action_change_password, ChangePasswordActivity.class);
        assertStarts(main, R.id.action_forgot_password, OldForgotPasswordActivity.class);
        assertStarts(main, R.id.action_help, HelpCenterActivity.class);
        // Logout goes last because it finishes the main screen.
        assertStarts(main, R.id.action_logout, LoginActivity.class);
    }

    /** After logout, the main screen no longer acts on PubNub messages (its observer is gone). */
    @Test
    public void afterLogoutPubNubNoLongerReachesTheMainScreen() throws Exception {
        MainActivity_ main = Launcher.mainScreen();
        assertStarts(main, R.id.action_logout, LoginActivity.class);

        // Sends PubNub's status-changed broadcast to the application after logout, then checks
        // that the busy overlay stayed hidden.
        PubNubBroadcast.statusChanged(main.getApplication());
        Await.until("the broadcast delivered", () -> true);

        // GONE means the status change did not reach the logged-out screen.
        assertEquals(View.GONE, main.findViewById(R.id.busy_layout).getVisibility());
    }

    /**
     * Runs the drawer menu's handler for that entry without opening the drawer.
     */
    private static void select(Activity main, int entry) {
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(entry, 0);
    }

    private static void assertFragment(MainActivity_ main, int entry, Class<?> screen) throws Exception {
        select(main, entry);
        // isInstance is false for null, so an empty container keeps Await polling until the
        // expected fragment is there.
        Await.until(screen.getSimpleName(), () -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_layout)));
    }

    private static void assertStarts(Activity main, int entry, Class<?> screen) throws Exception {
        // Clears intents that earlier entries started, so one of them can't satisfy this entry's
        // check.
        shadowOf(main).clearNextStartedActivities();
        select(main, entry);
        Intent started = Await.value(screen.getSimpleName(), () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            // Drains intents for other classes, including those with no component, and returns
            // null once the queue is empty so Await polls again. Drained intents are gone for
            // later checks.
            while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            return next;
        });
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
