/*
 * Renders ticket comments in a RecyclerView, one item_detail_ticket row per comment showing its
 * body and creation time. setComments swaps the whole list without notifying, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.models.TicketComment;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsDetailAdapter extends RecyclerView.Adapter<MyTicketsDetailAdapter.VH> {

    /**
     * Starts empty so the list shows zero rows before the first load.
     */
    private List<TicketComment> comments = new ArrayList<>(0);

    /**
     * Keeps the given reference, which may be null; getItemCount then reports 0, so binding never
     * touches a null list.
     */
    public void setComments(List<TicketComment> comments) {
        this.comments = comments;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_detail_ticket, parent, false);
        return new VH(item);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.textViewTitle.setText(comments.get(position).getBody());
        // Shows the creation value's toString form, with no formatting applied.
        holder.textViewDate.setText(comments.get(position).getCreatedAt().toString());
    }

    @Override
    public int getItemCount() {
        return comments != null ?  comments.size() : 0;
    }

    class VH extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused on every rebind.
         */
        TextView textViewTitle, textViewDate;

        VH(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDate = itemView.findViewById(R.id.textViewDate);
        }
    }
}
