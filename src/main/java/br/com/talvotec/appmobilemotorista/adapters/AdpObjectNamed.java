/*
 * Generic list adapter for DTOObjectNamed entries, with an optional placeholder entry built from a
 * string resource that the constructor and clear put first. It also remembers one selected
 * position and resets invalid ones. getView only inflates the given layout and loads fonts;
 * subclasses fill in the text.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOObjectNamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Adaptador genéric para os dtos que herdem do DTOObjectNamed
 */
public class AdpObjectNamed<T extends DTOObjectNamed> extends BaseAdapter {

	private final Context context;
	private ArrayList<T> items;
    private final int resLayout;
    /**
     * Null when the constructor got resource 0; otherwise the text of the placeholder entry that
     * every clear adds back.
     */
    private final String defaultItem;
	/**
	 * -1 (AdapterView.INVALID_POSITION) when nothing is selected.
	 */
	private int selected = AdapterView.INVALID_POSITION;

	protected Context getContext() {
		return this.context;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int position) {
		// Any position outside the list, such as 5 in a list of 3, resets the selection instead of
		// being kept.
		if (position >= 0 && position < this.items.size()) {
			this.selected = position;
		} else {
			this.selected = AdapterView.INVALID_POSITION;
		}
		notifyDataSetChanged();
	}

	public AdpObjectNamed(Context context, int resLayout) {
		this(context, resLayout, 0);
	}

    /*
     * Construtor com o resoude do item default
     */
	public AdpObjectNamed(Context context, int resLayout, int defItem) {
		this.context = context;
		this.resLayout = resLayout;

        if (defItem != 0) {
            this.defaultItem = context.getString(defItem);
        } else {
            this.defaultItem = null;
        }

		// Creates the list and inserts the placeholder, so with a non-zero defItem index 0 starts
		// out as the placeholder.
		this.clear();
	}

	public void clear() {
		if (items == null) {
			items = new ArrayList<>();
		} else {
			items.clear();
		}

        if (defaultItem != null) {
            // The placeholder is a plain DTOObjectNamed cast to T, so when T is a subclass the
            // entry at index 0 is not of that subclass.
            add((T) new DTOObjectNamed(defaultItem));
        }
	}

	public void add(T t) {
		items.add(t);
	}

	public void add(T t, int index) {
		items.add(index, t);
	}

	public void add(List<T> items) {
		this.items.addAll(items);
	}

	public void add(T[] items) {
		Collections.addAll(this.items, items);
	}

	public boolean remove(T t) {
		return this.items.remove(t);
	}

	public T remove(int index) {
		return this.items.remove(index);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int position) {

        try {
            // Out-of-range positions yield null, and getItemId then returns -1.
            if (position >= 0 && position < this.getCount()) {
                if (position < this.items.size()) {
                    return this.items.get(position);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
		return null;
	}

	@Override
	public long getItemId(int position) {
		final T t = this.getItem(position);
		if (t != null) {
			return t.getId();
		} else {
			return -1;
		}
	}

	public String getItemName(int position) {
		return this.getItem(position).getName();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup vg) {
		if (view == null) {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            view = inflater.inflate(this.resLayout, vg, false);
			BLLUtil.loadFonts(view);
		}
		return view;
	}

}
