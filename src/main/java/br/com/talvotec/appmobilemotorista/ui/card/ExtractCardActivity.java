/*
 * Card balance and statement screen. When the views are ready it asks for the balance and a
 * statement covering the day range chosen in the spinner. The statement is split into month
 * sections in the adapter, the card statuses are fetched and added, and the list is then swapped
 * with the empty label. Pull-to-refresh and filter changes repeat the statement request. The
 * drawer's card and insurance items switch the visible layout in place, without opening new
 * screens.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.ExtractCardAdapter;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.ExtractCardStatus;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.TalvotecCardAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.CardBalance;
import br.com.talvotec.appmobilemotorista.rest.models.CardExtract;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.ExtractCardRequest;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ExtractCardActivity extends BaseCardActivity {

    protected ViewGroup extractCardHeaderLayout;
    protected RecyclerView items;
    protected AppCompatSpinner filterSpinner;
    protected SwipeRefreshLayout swipeRefresh;
    protected View showExtractButton;
    protected TextView empty;
    protected TextView balanceText;
    protected ViewGroup mainCardLayout;
    protected View spinnerCard;

    private ExtractCardAdapter adapter;
    /**
     * Becomes true once the balance call returns, whether it succeeded or failed. Until then,
     * spinner selections do not reload the statement.
     */
    private boolean loadedBalance;

    /**
     * Stays on this screen: the statement header comes back and the insurance container is hidden.
     */
    @Override
    protected void selectExtractCard() {

        closeDrawer();
        setActionBarTitle(getString(R.string.menu_card));

        extractCardHeaderLayout.setVisibility(View.VISIBLE);
        mainCardLayout.setVisibility(View.GONE);
    }

    void afterInject() {

        // The adapter is created before the views exist, so afterViews can attach it to the list.
        adapter = new ExtractCardAdapter(this);
    }

    void afterViews() {

        setActionBarTitle(getString(R.string.extract_card_title));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        items.setLayoutManager(layoutManager);
        items.setItemAnimator(new DefaultItemAnimator());
        items.setAdapter(adapter);

        // Enabled again in configExtract, right after the first statement request is sent.
        filterSpinner.setEnabled(false);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A spinner fires onItemSelected once at its first layout. The flag holds filter
                // reloads back until the balance call has returned, whether it succeeded or
                // failed.
                if (loadedBalance)
                    getExtract(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // getBalance starts the loader first, so the initial statement request does not start it
        // again.
        getBalance();
        configExtract();
    }

    private void configExtract() {

        // false, because the balance call has already shown the loader.
        getExtract(false);
        filterSpinner.setEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh passes false, since the swipe indicator already shows progress.
                getExtract(false);
            }
        });
    }

    private void getBalance() {

        startLoading();

        TalvotecCardAPIClient.getInstance().getCardBalance(new ResultCallback<CardBalance>() {
            @Override
            public void success(CardBalance result) {

                stopLoading();
                loadedBalance = true;
                balanceText.setText(BLLUtil.formatToMoney(ExtractCardActivity.this, result.getBalance().doubleValue()));
            }

            @Override
            public void error(RestError error) {

                stopLoading();
                loadedBalance = true;
                // A failed balance shows a zero amount and still sets the flag, so the filter
                // keeps working.
                balanceText.setText(BLLUtil.formatToMoney(ExtractCardActivity.this, 0.0));
                Toast.makeText(ExtractCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * showLoading is true only for filter changes. On success the loader is stopped later by
     * adjustVisibility. On error it is stopped here, but only if this call started it.
     */
    private void getExtract(final boolean showLoading) {

        if (showLoading)
            startLoading();

        TalvotecCardAPIClient.getInstance().getCardExtract(buildRequest(),
                new ResultCallback<CardExtract.CardExtractHolder>() {
                    @Override
                    public void success(CardExtract.CardExtractHolder result) {

                        // updateHolder clears and refills the month sections straight away. The
                        // status list is added to the adapter when its own callback runs.
                        getStatus();
                        updateHolder(result.getTransactions());
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void error(RestError error) {

                        if (showLoading)
                            stopLoading();
                        Toast.makeText(ExtractCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    void showExtract() {

        showExtractButton.setVisibility(View.GONE);
    }

    /**
     * Either outcome ends in adjustVisibility, so the loader stops and the empty label is updated
     * even when the status call fails.
     */
    private void getStatus() {

        TalvotecCardAPIClient.getInstance().getCardStatus(new ResultCallback<List<ExtractCardStatus>>() {
            @Override
            public void success(List<ExtractCardStatus> result) {

                adapter.addItem(result);
                adapter.notifyDataSetChanged();
                adjustVisibility();
            }

            @Override
            public void error(RestError error) {
                adjustVisibility();
                Toast.makeText(ExtractCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void adjustVisibility() {

        stopLoading();
        // No sections at all shows the empty label in place of the list.
        if (adapter.getSectionCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            items.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            items.setVisibility(View.VISIBLE);
        }
    }

    private ExtractCardRequest buildRequest() {

        // The range runs from now back by the filter's day count. For example, spinner position 3
        // gives a begin date 30 days before today and an end date of today.
        GregorianCalendar calendarEnd = new GregorianCalendar();
        GregorianCalendar calendarBegin = new GregorianCalendar();
        calendarBegin.add(Calendar.DAY_OF_YEAR, getDaysFilter() * -1);

        ExtractCardRequest request = new ExtractCardRequest();
        request.setTalvotecLoads(false);
        request.setBeginDate(DateUtils.formatDateToServer(calendarBegin));
        request.setEndDate(DateUtils.formatDateToServer(calendarEnd));

        return request;
    }

    private int getDaysFilter() {

        // Positions 2, 3 and 4 map to 15, 30 and 90 days. Positions 0, 1 and any other value fall
        // through to 7.
        switch (filterSpinner.getSelectedItemPosition()) {

            case 2:
                return 15;

            case 3:
                return 30;

            case 4:
                return 90;
        }

        return 7;
    }

    /**
     * Consecutive items with the same month form one section, so a month appears more than once if
     * it is not contiguous. For example, months 5, 5, 4, 5 give three sections: month 5 with two
     * items, month 4, then month 5 with one.
     */
    private void updateHolder(List<CardExtract> list) {

        adapter.clearItems();
        List<CardExtract> temp = new ArrayList<>();
        Integer previousMonth = null;
        CardExtract item;

        for (int i = 0; i < list.size(); i++) {

            item = list.get(i);
            if (previousMonth == null || temp.size() == 0) {
                previousMonth = item.getMonth();
                temp.add(item);
            } else if (previousMonth == item.getMonth()) {
                temp.add(item);
            } else {
                adapter.addItem(previousMonth, temp);
                temp.clear();
                previousMonth = item.getMonth();
                temp.add(item);
            }
        }

        // Adds the last pending group. An empty list adds no section and leaves the adapter
        // cleared.
        if (previousMonth != null && temp.size() > 0)
            adapter.addItem(previousMonth, temp);

        adapter.notifyDataSetChanged();
        // Scrolls back to the newest entry after each reload.
        items.smoothScrollToPosition(0);
    }

    @Override
    protected void selectOptionsSecure() {

        User user = Global.getInstance().getCurrentUser();
        // A null GUID opens the insurance details screen and stops there. The isEmpty check below
        // runs only on a non-null GUID.
        if (user.getDriverGuid() == null) {

            SecureDetailsActivity_.intent(this).start();
            return;
        }

        if (!user.getDriverGuid().isEmpty()) {

            setActionBarTitle(getString(R.string.menu_secure_title));

            extractCardHeaderLayout.setVisibility(View.GONE);
            mainCardLayout.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_card_layout, new SulAmericaInsuranceFragment());
            // Runs the replace immediately and does not throw if the activity state has already
            // been saved.
            transaction.commitNowAllowingStateLoss();
        } else {
            SecureDetailsActivity_.intent(this).start();
        }
    }
}
