/*
 * Lists the user's support requests from the Zendesk SDK in a ListView and shows the empty label
 * when none come back. afterViews must run once tickets, adapter and empty hold their views: it
 * attaches the adapter, builds the callback and starts the first refresh. refreshRequests either
 * uses a request list handed over once in the fragment arguments under "requests" or fetches from
 * ZendeskRequestProvider when the device is connected. Results arrive in RequestsCallback, which
 * clears mIsLoading and updates the views; regaining the network starts another refresh.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.NetworkAware;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.sdk.requests.ViewRequestActivity;
import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;
import com.zendesk.sdk.util.NetworkUtils;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyTicketsFragment extends Fragment implements NetworkAware {

    protected MyTicketsAdapter adapter;
    protected ListView tickets;
    protected TextView empty;

    private SafeZendeskCallback<List<Request>> mRequestsCallback;
    /**
     * Set by the compareAndSet in refreshRequests and cleared on success, on error, or when the
     * device is offline.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);

    @Override
    public void onNetworkAvailable() {
        refreshRequests();
    }

    @Override
    public void onNetworkUnavailable() {
    }

    private void setupCallback() {
        mRequestsCallback = SafeZendeskCallback.from(new RequestsCallback());
    }

    void afterViews() {
        tickets.setAdapter(adapter);

        setupCallback();
        refreshRequests();
    }

    public void refreshRequests() {

        // The body runs when the flag flips from false to true, or whenever authentication is
        // available; with a load in flight and authentication available, it runs again.
        if (mIsLoading.compareAndSet(false, true) || ZendeskConfig.INSTANCE.isAuthenticationAvailable()) {

            Object argument = getArguments() == null ? null : getArguments().getSerializable("requests");

            if (argument instanceof ArrayList) {

                // Removed so the preloaded list is used only once; later refreshes go to the
                // network.
                getArguments().remove("requests");

                if (mRequestsCallback != null) {
                    mRequestsCallback.onSuccess((ArrayList<Request>) argument);
                }

            } else {

                if (!NetworkUtils.isConnected(getContext())){
                    // Cleared here because no callback will arrive to reset it.
                    mIsLoading.set(false);

                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof NetworkAwareActionbarActivity) {
                        NetworkAwareActionbarActivity networkAwareActionbarActivity = (NetworkAwareActionbarActivity) activity;
                        networkAwareActionbarActivity.onNetworkUnavailable();
                    }

                    return;
                }

                try {
                    // Asks for requests in all five listed statuses, passed as one comma-separated
                    // string.
                    new ZendeskRequestProvider().getRequests("new,open,pending,hold,solved", mRequestsCallback);
                } catch (Exception e) {
                    // Any exception while starting the fetch closes the host activity.
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        }
    }

    class RequestsCallback extends ZendeskCallback<List<Request>> {

        @Override
        public void onSuccess(List<Request> result) {

            mIsLoading.set(false);

            // The fragment may have lost its views or activity before the result arrived, so the
            // views are left alone.
            if (tickets == null || getActivity() == null) {
                return;
            }

            // An empty result only shows the label and leaves the adapter's previous tickets in
            // place.
            if(result.size() > 0){
                empty.setVisibility(View.GONE);
                adapter.setTickets(result);
                adapter.notifyDataSetChanged();
            }else{
                empty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            mIsLoading.set(false);
            // Errors are only logged, so the list keeps whatever it showed before.
            Logger.w("Zendesk", "Failed to fetch requests: " + error.getReason() + " status " + error.getStatus());
        }
    };

    /*
        Launches the Zendesk contact activity to create a new ticket
     */
    protected void createTicket() {
        Intent intent = new Intent(getActivity(), ContactZendeskActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the SDK's request view; the subject extra is added only when the subject is non-empty.
     */
    void goDetails(Request request) {
        Intent intent = new Intent(getActivity(), ViewRequestActivity.class);
        intent.putExtra("requestId", request.getId());

        if(StringUtils.hasLength(request.getSubject())){
            intent.putExtra("subject", request.getSubject());
        }

        startActivity(intent);
    }
}
