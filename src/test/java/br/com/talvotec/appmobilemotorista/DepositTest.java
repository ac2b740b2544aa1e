/*
 * Checks the deposits list on the main screen under Robolectric, starting from a backend reset
 * before each test. openDeposits opens the drawer entry and waits for an exact row count, and row
 * fetches a laid-out row by adapter position. The first test compares the badge before and after
 * one extra deposit, then goes from an expanded row into DepositDetailActivity and its markers.
 * The second test logs in as another driver and waits for the empty-list text.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.talvotec.appmobilemotorista.ui.deposit.DepositDetailActivity;

/**
 * "Depósitos" in the drawer lists GET /extrato/depositos with a badge counting the deposits new since
 * the last look; a deposit expands to its rides; a ride opens DepositDetailActivity, which draws its route from
 * GET /chamada/{id}/rota once the map is ready; a driver with no deposits sees the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

    @Before
    public void setUp() throws Exception {
        // The reset runs before every test, so a deposit added through Backend.admin in one test
        // is gone in the next and the first visit again finds exactly two.
        Backend.reset();
    }

    @Test
    public void depositsBadgeExpandAndRideRoute() throws Exception {
        Activity main = Launcher.mainScreen();
        // The first visit opens the list while none of its deposits are new, so txtPays stays
        // GONE: zero new deposits means no badge.
        ListView list = openDeposits(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.txtPays).getVisibility());

        // Adds one deposit through the admin route, so the list must now reach 3 rows and the
        // badge shows 3 − 2 = 1.
        Backend.admin("/deposit", "login=12345678909&Valor=12.5");
        list = openDeposits(main, 3);
        TextView badge = main.findViewById(R.id.txtPays);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Position 1 is the second row; row() waits because the list has no child views until it
        // has been laid out.
        View row = row(list, 1);
        // performItemClick takes the row view, its position and the adapter's id; the click
        // expands the row, so layExtras switches to WRAP_CONTENT height.
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.layExtras).getLayoutParams().height);
        assertEquals("-", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());

        ((ViewGroup) row.findViewById(R.id.layContent)).getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DepositDetailActivity.class.getName(), next.getComponent().getClassName());
        DepositDetailActivity detail = Robolectric.buildActivity(DepositDetailActivity.class, next).setup().get();
        assertTrue(Screens.shows(detail, "Paula Passageira"));

        // Robolectric draws no real map, so the test calls onMapReady itself with MapHost's map;
        // the route is only requested after this call, hence the wait for two markers.
        detail.onMapReady(MapHost.map());
        Await.until("the ride's route", () -> MapHost.calls("addMarker").size() == 2);
        assertEquals(1, MapHost.calls("addPolyline").size());
        List<Object[]> pins = MapHost.calls("addMarker");
        // Markers are checked in the order addMarker was called: index 0 is the first one added
        // and index 1 the second.
        assertEquals(new LatLng(-23.5874, -46.6576), ((MarkerOptions) pins.get(0)[0]).getPosition());
        assertEquals(new LatLng(-23.59912, -46.68433), ((MarkerOptions) pins.get(1)[0]).getPosition());
        assertEquals(View.GONE, detail.findViewById(R.id.txtUnavailable).getVisibility());
    }

    @Test
    public void noDepositsShowTheEmptyView() throws Exception {
        // Builds MainActivity_ from Launcher.logIn's intent for a different login instead of using
        // Launcher.mainScreen, so the drawer lists that driver's deposits.
        Activity main = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("39053344705", "39053344")).setup().get();
        NavigationView drawer = main.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.action_deposit, 0);
        Await.until("the empty view", () -> Screens.shows(main, main.getString(R.string.f_extract_clear)));
    }

    /** Taps "Depósitos" in the drawer and waits for the list's deposits. */
    private static ListView openDeposits(Activity main, int count) throws Exception {
        NavigationView drawer = main.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.action_deposit, 0);
        ListView list = main.findViewById(R.id.lstPays);
        // The condition is exact equality, not a minimum, so a wrong count never satisfies the
        // wait even after more rows arrive.
        Await.until("the deposits", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The list's row at position, once laid out on screen. */
    private static View row(ListView list, int position) throws Exception {
        // getChildAt indexes only the visible children, so the adapter position is shifted by
        // getFirstVisiblePosition; for example, position 1 with first visible 0 is child 1.
        // getChildAt returns null until that child exists.
        return Await.value("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()));
    }
}
