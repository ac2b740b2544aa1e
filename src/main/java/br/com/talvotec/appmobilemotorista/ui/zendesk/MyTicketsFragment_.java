/*
 * Runs the parent's hooks in a fixed order. onCreate registers this instance for view changes
 * before the parent's onCreate, and onCreateView keeps the content view for lookups. onViewCreated
 * then fires onViewChanged, which ends in afterViews. The adapter is made once per fragment
 * instance. The list and empty-view fields follow the view's lifetime: they are cleared in
 * onDestroyView and bound again for each new view.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is the class to instantiate. It creates the adapter, inflates fragment_my_tickets, binds
 * the list and the empty view, and wires the item and create clicks.
 */
public final class MyTicketsFragment_
        extends MyTicketsFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static, so swapping it makes the registration in init_ land on
        // this fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so every lookup then
        // returns null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent's onCreateView is used as is; only a null result falls
        // back to inflating fragment_my_tickets.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_tickets, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only view references are dropped; the adapter is kept, so a recreated view gets the same
        // adapter and its data.
        tickets = null;
        empty = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity returns the host here because onCreate runs after the fragment is attached.
        adapter = new MyTicketsAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so afterViews can use the list.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyTicketsFragment_.FragmentBuilder_ builder() {
        return new MyTicketsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tickets = (ListView) hasViews.internalFindViewById(R.id.tickets);
        empty = (TextView) hasViews.internalFindViewById(R.id.empty);
        View view_createTicket = hasViews.internalFindViewById(R.id.createTicket);
        // Each lookup is null-checked, so a layout without createTicket or tickets skips that
        // wiring instead of failing.
        if (view_createTicket != null) {
            view_createTicket.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyTicketsFragment_.this.createTicket();
                }

            });
        }
        if (tickets != null) {
            tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView position indexes the adapter directly; tapping position 2
                    // passes the third request to goDetails.
                    MyTicketsFragment_.this.goDetails(adapter.getItem(position));
                }

            });
        }
        // Runs last, after the fields and listeners are in place.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MyTicketsFragment_.FragmentBuilder_, MyTicketsFragment> {

        @Override
        public MyTicketsFragment build() {
            // Builds the subclass so the hooks above run; the arguments collected in the builder
            // become the fragment's arguments.
            MyTicketsFragment_ fragment_ = new MyTicketsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
