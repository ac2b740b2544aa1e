package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import br.com.talvotec.appmobilemotorista.ui.card.ExtractCardActivity_;

/**
 * The card statement from the drawer of a driver with an active card: the balance, the last 7 days
 * (one month section, then the movements in processing), the last 90 days (a section for each month with its own
 * entries) and pull to refresh. The mistake: the filter's title ("Período") picked as a period, which gives the
 * 7-day statement.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractCardTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void statementFromTheDrawer() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, Launcher.logIn("45317828791", "45317828")).setup().get();
        NavigationView drawer = main.findViewById(R.id.navigation);
        assertTrue(drawer.getMenu().findItem(R.id.action_card_extract).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.action_card_extract, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtractCardActivity_.class.getName(), next.getComponent().getClassName());

        ExtractCardActivity_ extract = Robolectric.buildActivity(ExtractCardActivity_.class, next).setup().get();
        Await.until("the balance", () -> Screens.shows(extract, "R$\u00a0510,25"));
        List<String> week = List.of(month(1), "Corridas do dia", extract.getString(R.string.extract_card_pending), "Compra Mercado Central");
        Await.until("the last 7 days", () -> rows(extract).equals(week));

        Spinner filter = extract.findViewById(R.id.filter_spinner);
        // The two-argument form, as a pick in the spinner's list: Robolectric's one-argument setSelection also calls the
        // listener at once, on top of the spinner's own call, which would load the statement twice.
        filter.setSelection(4, false);
        List<String> quarter = List.of(month(1), "Corridas do dia", month(45), "Posto Avenida", month(85), "Carga de corridas",
                extract.getString(R.string.extract_card_pending), "Compra Mercado Central");
        Await.until("the last 90 days", () -> rows(extract).equals(quarter));
        filter.setSelection(0, false);
        Await.until("the last 7 days again", () -> rows(extract).equals(week));

        SwipeRefreshLayout swipe = extract.findViewById(R.id.swipe_refresh);
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        Await.until("the refreshed statement", () -> !swipe.isRefreshing() && rows(extract).equals(week));
        assertEquals(View.GONE, extract.findViewById(R.id.empty).getVisibility());
    }

    /** The month of the day that many days ago, as the statement's section titles name it. */
    static String month(int daysAgo) {
        Locale locale = new Locale("pt", "BR");
        return LocalDate.now().minusDays(daysAgo).getMonth().getDisplayName(TextStyle.FULL, locale).toUpperCase(locale);
    }

    /** Each row of the statement's list as its adapter shows it: a section's title or an entry's description. */
    static List<String> rows(ExtractCardActivity_ extract) {
        RecyclerView list = extract.findViewById(R.id.items);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView month = holder.itemView.findViewById(R.id.month_text);
            rows.add(month != null ? month.getText().toString()
                    : ((TextView) holder.itemView.findViewById(R.id.description_text)).getText().toString());
        }
        return rows;
    }

    /**
     * The person's part: a pull on the list. SwipeRefreshLayout shows its spinner and, at the end of the spinner's
     * animation (which needs frames Robolectric does not draw), calls the listener that the screen gave it.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
