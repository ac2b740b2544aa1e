/*
 * Lists the driver's deposits with pull-to-refresh and counts the ones newer than the last deposit
 * seen. onCreateView binds the views, sets up the adapter and starts a load. mCallbackDeposits
 * refills the adapter, shows a badge with the number of new deposits and stores the newest id for
 * the next load. Tapping a row toggles its extra details. Tapping a sub item hands its extract to
 * DepositDetailActivity through a static field and then starts that activity.
 */
package br.com.talvotec.appmobilemotorista.ui.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.AdpDeposits;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.DTODeposit;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;

import butterknife.ButterKnife;

import java.util.List;

import retrofit.client.Response;

public class DepositFragment extends Fragment {

    ListView lstPays;
    TextView txtPays;
    TextView txtLoadingPays;
    SwipeRefreshLayout mSwipeRefresh;

    private AdpDeposits adpPays;
    /**
     * True from the moment a request is sent until either callback runs. Refresh gestures are
     * ignored while it is set.
     */
    private boolean loadingDeposits;

    public DepositFragment() {
        // Required empty public constructor
    }

    public static DepositFragment newInstance() {
        return new DepositFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit, container, false);
        ButterKnife.bind(this, view);

        // The adapter receives the sub-item click listener, while the list itself gets the row
        // toggle listener.
        adpPays = new AdpDeposits(getActivity().getApplicationContext(), onItemClickSubDeposit);
        lstPays.setAdapter(adpPays);
        lstPays.setOnItemClickListener(onItemClickDeposit);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loadingDeposits) {
                    // Clears the empty-list message before reloading.
                    txtLoadingPays.setText("");
                    loadDeposit();
                }
            }
        });

        loadDeposit();

        return view;
    }

    private void loadDeposit() {
        FragmentActivity act = getActivity();
        // With no current user or no attached activity, nothing is requested and the refresh
        // spinner is stopped.
        if (Global.getInstance().getCurrentUser() == null || act == null) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        loadingDeposits = true;
        DriverAPIClient.getInstance().getDeposits(mCallbackDeposits);
    }

    private final View.OnClickListener onItemClickSubDeposit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only views tagged with an extract item open the detail screen. The item is placed in
            // the static field before the activity starts, because the detail activity reads it in
            // onCreate.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof DTOExtractItem) || getActivity() == null)
                return;
            DepositDetailActivity.extract = (DTOExtractItem) view.getTag();

            Intent i = new Intent(getActivity().getApplicationContext(), DepositDetailActivity.class);
            getActivity().startActivity(i);
        }
    };

    // Expands or collapses the extra details of a deposit row
    private final AdapterView.OnItemClickListener onItemClickDeposit = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> a, final View v, final int index, final long arg3) {
            LinearLayout lay = v.findViewById(R.id.layExtras);
            TextView status = v.findViewById(R.id.txtStatus);

            // A height of 0 means collapsed. The row toggles between 0 and wrap content, and the
            // sign shows "+" when collapsed and "-" when expanded.
            if (lay.getLayoutParams().height != 0) {
                lay.getLayoutParams().height = 0;
                status.setText("+");
            } else {
                lay.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                status.setText("-");
            }
            // The layout params are changed in place, which does not trigger a new layout on its
            // own, so requestLayout is needed.
            lay.requestLayout();
        }
    };

    private RestCallback<List<DTODeposit>> mCallbackDeposits = new RestCallback<List<DTODeposit>>() {
        @Override
        public void failure(RestError restError) {
            RestUtils.handleError(getActivity(), restError);
            loadingDeposits = false;
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void successApi(List<DTODeposit> detail, Response response) {
            mSwipeRefresh.setRefreshing(false);
            if (detail != null && getActivity() != null) {
                int newExtracts = 0;
                long lastDeposit = Global.getInstance().getDeposit();
                // With no stored id (0 or less), hasRef is false and nothing is flagged new, so a
                // first load shows no badge. For example, with 40 stored, ids 38, 41 and 42 give
                // two new items, and 42 is stored.
                boolean hasRef = lastDeposit > 0;
                long newestDeposit = lastDeposit;
                adpPays.clear();
                // Deposits newer than the last one seen are flagged as new
                for (DTODeposit item : detail) {
                    if (newestDeposit < item.getId())
                        newestDeposit = item.getId();
                    item.isNew(item.getId() > lastDeposit && hasRef);
                    newExtracts += (item.isNew() ? 1 : 0);
                    adpPays.add(item);
                }

                if (newExtracts > 0) {
                    txtPays.setVisibility(View.VISIBLE);
                    // The badge caps its text: 12 new items show "9+", while 9 show "9".
                    txtPays.setText(newExtracts >= 10 ? "9+" : newExtracts + "");
                } else {
                    txtPays.setVisibility(View.GONE);
                }

                Global.getInstance().setDeposit(newestDeposit);
            }

            if (getActivity() != null) {
                // Runs even when the response body is null. The list then keeps its current
                // contents and shows the empty message if it has no items.
                adpPays.notifyDataSetChanged();
                if (adpPays.getCount() == 0)
                    txtLoadingPays.setText(getString(R.string.f_extract_clear));
                else
                    txtLoadingPays.setText("");
            }
            loadingDeposits = false;
        }
    };

}
