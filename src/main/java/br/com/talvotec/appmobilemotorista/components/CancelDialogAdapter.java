/*
 * Shows each rescind reason from a list in a RecyclerView, as a row with its localized title. All
 * rows share one click listener. Each row's clickable layout carries its position as a tag, so the
 * listener can find the chosen reason by reading the tag from the clicked view.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;

import java.util.List;

import queries.GetRescindReasonsQuery;

public class CancelDialogAdapter extends RecyclerView.Adapter<CancelDialogAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so no binding happens.
     */
    private List<GetRescindReasonsQuery.RescindReason> rescindReasons;
    private final View.OnClickListener onItemClick;

    public CancelDialogAdapter(List<GetRescindReasonsQuery.RescindReason> rescindReasons, View.OnClickListener onItemClick) {
        this.rescindReasons = rescindReasons;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rescind_reason, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CancelDialogAdapter.ViewHolder holder, int position) {
        final GetRescindReasonsQuery.RescindReason rescindReason = rescindReasons.get(position);
        holder.textViewRescindReason.setText(rescindReason.getLocalizedTitle());
        // The tag is the adapter position at bind time and is refreshed whenever the row is
        // rebound; for example, a recycled row moving from position 3 to 7 gets tag 7.
        holder.constraintLayoutCancel.setTag(position);
        holder.constraintLayoutCancel.setOnClickListener(onItemClick);
    }

    @Override
    public int getItemCount() {
        return rescindReasons != null ? rescindReasons.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewRescindReason;
        ConstraintLayout constraintLayoutCancel;

        public ViewHolder(View v) {
            super(v);
            textViewRescindReason = v.findViewById(R.id.textViewRescindReason);
            constraintLayoutCancel = v.findViewById(R.id.constraintLayoutCancel);
        }
    }

}
