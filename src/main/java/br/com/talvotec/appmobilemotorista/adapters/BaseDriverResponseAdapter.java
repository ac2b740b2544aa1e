package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for lists from the driver API (banks, states, manufacturers, models). Each row
 * shows the item's toString.
 */
public class BaseDriverResponseAdapter<T extends BaseDriverResponse> extends ArrayAdapter<T> {

    private final List<T> items;

    public BaseDriverResponseAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    private BaseDriverResponseAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.items = items;
    }

    /**
     * Replaces the content. Callers call notifyDataSetChanged afterwards.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public List<T> getItems() {
        return items;
    }

    public T item(int position) {
        return items.get(position);
    }
}
