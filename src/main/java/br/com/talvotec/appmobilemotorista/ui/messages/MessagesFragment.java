/*
 * Shows notification messages in a list with pull-to-refresh. onCreateView binds the views,
 * attaches an adapter that routes row clicks to onItemClick, and starts the first load; the swipe
 * gesture triggers later loads. loadMessages refills the adapter in the success callback. The
 * loading flag is shared by the refresh listener and both callbacks so requests do not overlap. A
 * tapped message reaches MessageWebViewActivity through its static field before that activity
 * starts.
 */
package br.com.talvotec.appmobilemotorista.ui.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.AdapterMessages;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.NotificationMessage;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.NotificationAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

public class MessagesFragment extends Fragment {

    @Bind(R.id.listView)
    ListView lstPays;

    @Bind(R.id.txtLoading)
    TextView txtLoading;

    @Bind(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;


    private AdapterMessages mAdapterMessages;

    /**
     * Set just before a request starts and cleared in both callbacks; while it is true, the
     * pull-to-refresh gesture starts no new request.
     */
    private boolean loading;

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment MessagesFragment.
     */
    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    public MessagesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_messages, container, false);

        ButterKnife.bind(this, layout);

        // onItemClick is a field initializer, so it already exists when it is handed to the
        // adapter here.
        mAdapterMessages = new AdapterMessages(getActivity().getApplicationContext(), onItemClick);

        lstPays.setAdapter(mAdapterMessages);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a pending request is ignored, but the spinner it shows keeps
                // turning until that request's callback calls setRefreshing(false).
                if (!loading) {
                    txtLoading.setText("");

                    loadMessages();
                }
            }
        });

        loadMessages();

        return layout;
    }

    private void loadMessages() {
        Activity activity = getActivity();

        User user = Global.getInstance().getCurrentUser();

        // With no user or a detached fragment, nothing is requested and loading stays unchanged;
        // only the spinner is stopped.
        if (user != null && activity != null) {
            loading = true;

            NotificationAPIClient.getInstance().loadNotifications(new ResultCallback<List<NotificationMessage>>() {
                @Override
                public void success(List<NotificationMessage> notificationMessages) {
                    mSwipeRefresh.setRefreshing(false);

                    // A null list leaves the previous rows in place, yet the count check below
                    // still runs on them.
                    if (notificationMessages != null && getActivity() != null) {
                        mAdapterMessages.clear();

                        for (NotificationMessage notificationMessage : notificationMessages) {
                            mAdapterMessages.add(notificationMessage);
                        }
                    }

                    if (getActivity() != null) {
                        mAdapterMessages.notifyDataSetChanged();

                        // For example, an empty list clears the adapter, the count is 0, and
                        // txtLoading shows the f_extract_clear string; three messages give a count
                        // of 3 and an empty label.
                        if (mAdapterMessages.getCount() == 0) {
                            txtLoading.setText(getString(R.string.f_extract_clear));
                        } else {
                            txtLoading.setText("");
                        }
                    }

                    loading = false;
                }

                @Override
                public void error(RestError restError) {
                    mSwipeRefresh.setRefreshing(false);
                    loading = false;
                }
            });
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private final View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a row whose view carries no NotificationMessage tag does nothing.
            if (v != null && v.getTag() != null && v.getTag() instanceof NotificationMessage && getActivity() != null) {
                MessageWebViewActivity.notificationMessage = (NotificationMessage) v.getTag();
                getActivity().startActivity(new Intent(getActivity().getApplicationContext(), MessageWebViewActivity.class));
            }
        }
    };
}
