package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.ExtractCardStatus;
import br.com.talvotec.appmobilemotorista.rest.models.CardExtract;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Card statement list. Each month section is a header row followed by its transactions; the
 * movements not yet in the statement come last, under their own header. For months 5 (2 items)
 * and 4 (1 item) plus 1 movement: header 5, 2 items, header 4, 1 item, movements header, 1 row.
 */
public class ExtractCardAdapter extends RecyclerView.Adapter<ExtractCardAdapter.ViewHolder> {

    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final Context context;
    private final List<Integer> months = new ArrayList<>();
    private final List<List<CardExtract>> sections = new ArrayList<>();
    private final List<ExtractCardStatus> statuses = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView monthText, descriptionText, dateText, valueText;

        public ViewHolder(View v) {
            super(v);
            monthText = (TextView) v.findViewById(R.id.month_text);
            descriptionText = (TextView) v.findViewById(R.id.description_text);
            dateText = (TextView) v.findViewById(R.id.date_text);
            valueText = (TextView) v.findViewById(R.id.value_text);
        }
    }

    public ExtractCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the movements: the answers of two loads that overlap (the spinner's first call once the balance has
     * loaded, or a filter pick while the statement is loading) would otherwise show them twice.
     */
    public void addItem(List<ExtractCardStatus> status) {
        statuses.clear();
        statuses.addAll(status);
    }

    /**
     * The list is copied, because the caller clears and reuses it for the next month.
     */
    public void addItem(Integer month, List<CardExtract> items) {
        months.add(month);
        sections.add(new ArrayList<>(items));
    }

    public void clearItems() {
        months.clear();
        sections.clear();
        statuses.clear();
    }

    /**
     * Month sections, plus one when there are movements.
     */
    public int getSectionCount() {
        return sections.size() + (statuses.isEmpty() ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<CardExtract> section : sections) {
            count += 1 + section.size();
        }
        if (!statuses.isEmpty()) {
            count += 1 + statuses.size();
        }
        return count;
    }

    /**
     * A header title (String), a CardExtract or an ExtractCardStatus.
     */
    private Object getItem(int position) {
        for (int i = 0; i < sections.size(); i++) {
            if (position == 0) {
                return monthName(months.get(i));
            }
            position--;
            if (position < sections.get(i).size()) {
                return sections.get(i).get(position);
            }
            position -= sections.get(i).size();
        }
        if (position == 0) {
            return context.getString(R.string.extract_card_pending);
        }
        return statuses.get(position - 1);
    }

    /**
     * Month 1..12 as its Portuguese name, in upper case.
     */
    private String monthName(int month) {
        Locale locale = new Locale("pt", "BR");
        return new DateFormatSymbols(locale).getMonths()[month - 1].toUpperCase(locale);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? HEADER : ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.adapter_extract_card_header : R.layout.adapter_extract_card_item;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = getItem(position);
        if (item instanceof String) {
            holder.monthText.setText((String) item);
        } else if (item instanceof CardExtract) {
            CardExtract extract = (CardExtract) item;
            holder.descriptionText.setText(extract.getDescription());
            holder.dateText.setText(DateUtils.formatServerToUser(extract.getDate(), true));
            holder.valueText.setText(BLLUtil.formatToMoney(context, extract.getValue()));
        } else {
            ExtractCardStatus status = (ExtractCardStatus) item;
            holder.descriptionText.setText(status.getDescription());
            holder.dateText.setText(DateUtils.formatServerToUser(status.getDate(), true));
            holder.valueText.setText(BLLUtil.formatToMoney(context, status.getValue()));
        }
    }
}
