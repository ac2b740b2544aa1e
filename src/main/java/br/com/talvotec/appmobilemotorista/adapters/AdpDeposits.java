/*
 * Lists driver deposits in a ListView, one row per DTODeposit showing its date, total and service
 * value, plus a nested list of extract items. Deposits are appended with add and dropped with
 * clear. getView builds each row from the layout and highlights a deposit only while its new flag
 * is set. It also rebuilds the nested item rows on every bind, tagging each with its
 * DTOExtractItem and wiring the shared click listener.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTODeposit;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;

import java.util.ArrayList;

public class AdpDeposits extends BaseAdapter {

	private final Context ctx;
	private final ArrayList<DTODeposit> deposits;
	/**
	 * Set on every nested item row; the clicked view's tag holds its DTOExtractItem.
	 */
	private final OnClickListener onClickSubItem;

	public AdpDeposits(Context ctx, OnClickListener onClickSubItem) {
		this.ctx = ctx;
		this.deposits = new ArrayList<>();
		this.onClickSubItem = onClickSubItem;
	}

	@Override
	public int getCount() {
		return deposits.size();
	}

	@Override
	public DTODeposit getItem(int position) {
		// Out-of-range positions give null, which getItemId turns into -1.
		if (position >= 0 && position < getCount()) {
			return deposits.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		final DTODeposit deposit = getItem(position);
		if (deposit != null) {
			return deposit.getId();
		} else {
			return -1;
		}
	}

	/**
	 * Does not notify the list, so the new deposit shows only once notifyDataSetChanged is called;
	 * clear notifies by itself.
	 */
	public void add(DTODeposit deposit) {
		deposits.add(deposit);
	}

	public void clear() {
		deposits.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup vg) {
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.frg_main_extract_deposit, null);
			BLLUtil.loadFonts(view);
		}

		final DTODeposit deposit = getItem(position);

		// The highlight shows on the first bind only, because the flag is cleared here; a later
		// scroll or refresh draws the row transparent.
		if (deposit.isNew()) {
			view.setBackgroundColor(0x33000000);
			deposit.isNew(false);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		final TextView when = (TextView) view.findViewById(R.id.txtWhen);
		final TextView total = (TextView) view.findViewById(R.id.txtTotal);
		final TextView status = (TextView) view.findViewById(R.id.txtStatus);
		final TextView value = (TextView) view.findViewById(R.id.txtValue);
		final LinearLayout extras = (LinearLayout) view.findViewById(R.id.layExtras);
		final LinearLayout content = (LinearLayout) view.findViewById(R.id.layContent);

		if (deposit.getWhen() == null) {
			when.setText("--");
		} else {
			when.setText(DateFormat.format("dd/MM/yyyy", deposit.getWhen()));
		}
		total.setText(BLLUtil.formatToMoney(ctx, deposit.getTotal()));
		status.setText("+");
		value.setText(BLLUtil.formatToMoney(ctx, deposit.getTalvotecService()));

		// Collapses the extras area to zero height on every bind, so a recycled row does not keep
		// the size it had for a previous deposit.
		extras.getLayoutParams().height = 0;
		// Nested rows are rebuilt from scratch on each bind; otherwise a recycled view would still
		// show the rows of the deposit it held before.
		content.removeAllViews();
		for (int i = 0; i < deposit.getItems().size(); i++) {
			final DTOExtractItem item = deposit.getItems().get(i);
			final View viewItem = LayoutInflater.from(ctx).inflate(R.layout.frg_main_extract_deposit_item, null);
			BLLUtil.loadFonts(viewItem);
			final TextView id = (TextView) viewItem.findViewById(R.id.txtId);
			final TextView val = (TextView) viewItem.findViewById(R.id.txtValue);
			val.setTextColor(ctx.getResources().getColor(R.color.green_light));
			id.setText("QRU: " + item.getId());
			val.setText(BLLUtil.formatToMoney(ctx, item.getValue()));
			viewItem.setTag(item);
			viewItem.setOnClickListener(onClickSubItem);
			content.addView(viewItem);
		}

		return (view);
	}

}
