/*
 * Backs a list view with Zendesk requests. setTickets swaps in the data, getCount and getItem read
 * it by position, and getView reuses or builds a TicketItemView and binds the request at that
 * position.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendesk.sdk.model.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of MyTicketsFragment: one TicketItemView per Zendesk request, in the order given.
 */
public class MyTicketsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setTickets is called.
     */
    private List<Request> tickets = new ArrayList<>();

    public MyTicketsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, not a copy; passing null makes getCount throw.
     */
    public void setTickets(List<Request> tickets) {
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Request getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id matches a request only while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TicketItemView; anything else, including
        // null, is replaced by one from TicketItemView_.build.
        TicketItemView view = convertView instanceof TicketItemView ? (TicketItemView) convertView : TicketItemView_.build(context);
        return view.bind(getItem(position));
    }
}
