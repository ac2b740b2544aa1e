/*
 * Flattens months of extract entries into one ListView list: each month gives a header row
 * followed by one row per item. getCount, getItemViewType, getItem and getItemId all walk the
 * months to map a flat position onto a header or an item. add keeps months newest first and merges
 * a month whose date matches one already held. The row count is cached in count, reset to 0 by add
 * and clear, and recomputed by the next getCount. getView picks one of two layouts and colours
 * each item row by its payment state.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;
import br.com.talvotec.appmobilemotorista.models.DTOExtractMonth;

import java.util.ArrayList;
import java.util.Locale;

public class AdpExtracts extends BaseAdapter {

	private static final int MONTH = 0;
	public static final int ITEM = 1;

	private final Context ctx;
	private final ArrayList<DTOExtractMonth> months;
	/**
	 * Cached flat row count, where 0 means stale. The lookups return MONTH, null or -1 while it is
	 * 0, so getCount must run after add before positions are resolved, as the list does before
	 * binding.
	 */
	private int count = 0;

	public AdpExtracts(Context ctx) {
		this.ctx = ctx;
		this.months = new ArrayList<>();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/*
	 * Configuração da lista com duas linhas: uma com o nome do mês e outra com os extratos do mês
	 */
	@Override
	public int getCount() {
		// Example: months holding 2 and 3 items give (1+2)+(1+3) = 7 rows.
		if (count <= 0) {
			count = 0;
			for (int i = 0; i < months.size(); i++) {
				count += 1 + months.get(i).getItems().size();
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (count > 0) {
			for (int i = 0; i < months.size(); i++) {
				// Each month first consumes one position for its header, then its items. With
				// months of 2 and 3 items, position 4 becomes 3 and then 1 after the first month;
				// in the second month it becomes 0 and then -3, so the result is ITEM.
				position--;
				if (position < 0) return (MONTH);
				position -= months.get(i).getItems().size();
				if (position < 0) {
					return (ITEM);
				}
			}
		}
		return (MONTH);
	}

	@Override
	public Object getItem(int position) {
		if (count > 0) {
			for (int i = 0; i < months.size(); i++) {
				position--;
				if (position < 0) return (months.get(i));
				// Position is now the index within this month's items; in the 2-and-3 example,
				// flat position 5 maps to item index 1 of the second month.
				if (position < months.get(i).getItems().size()) {
					return (months.get(i).getItems().get(position));
				}
				position -= months.get(i).getItems().size();
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (count > 0) {
			for (int i = 0; i < months.size(); i++) {
				position--;
				if (position < 0) return (months.get(i).getId());
				if (position < months.get(i).getItems().size()) {
					return ((months.get(i).getItems().get(position)).getId());
				}
				position -= months.get(i).getItems().size();
			}
		}
		return -1;
	}

	public void add(DTOExtractMonth month) {
		// The first month is stored as given; later null months are ignored.
		if (this.months.size() == 0) {
			this.months.add(month);
		} else if (month != null) {
			long monthWhen = month.getWhen().getTime();
			int i;
			for (i = 0; i < months.size(); i++) {
				long when = months.get(i).getWhen().getTime();
				// Two months with the same timestamp merge: the totals are summed and the new
				// items are appended to the month already held.
				if (when == monthWhen) {
					final DTOExtractMonth monthExtract = months.get(i);
					monthExtract.setTotal(monthExtract.getTotal() + month.getTotal());
					for (int i2 = 0; i2 < month.getItems().size(); i2++) {
						final DTOExtractItem item = month.getItems().get(i2);
						monthExtract.getItems().add(item);
					}
					break;
				} else if (when < monthWhen) {
					months.add(i, month);
					break;
				}
			}
			// Reached only when the loop ended without a break, meaning every held month is newer;
			// both breaks leave i below size, so nothing is added twice.
			if (i == months.size()) {
				months.add(month);
			}
		}
		// Invalidates the cached count; unlike clear, add does not call notifyDataSetChanged.
		count = 0;
	}

	public void clear() {
		months.clear();
		count = 0;
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup vg) {

		int type = getItemViewType(position);

		if (view == null) {

			switch (type) {
				case MONTH:
					view = LayoutInflater.from(ctx).inflate(R.layout.frg_main_extract_month, null);
					break;
				case ITEM:
					view = LayoutInflater.from(ctx).inflate(R.layout.frg_main_list_extract_month_item, null);
					break;
			}
			// The tag records which layout was inflated, so a recycled view reports its type below
			// without recomputing it.
			if (view != null) view.setTag(type);
			BLLUtil.loadFonts(view);
		} else {
			type = Integer.parseInt(view.getTag().toString());
		}

		final TextView month = (TextView) view.findViewById(R.id.txtMonth);
		final TextView name = (TextView) view.findViewById(R.id.txtName);
		final TextView value = (TextView) view.findViewById(R.id.txtValue);
		final TextView dataProvisionado = (TextView) view.findViewById(R.id.txtDataProvisionado);
		final TextView statusCall = (TextView) view.findViewById(R.id.txtStatusCall);

		switch (type) {
			case MONTH:
				final TextView year = (TextView) view.findViewById(R.id.txtYear);

				final DTOExtractMonth dtoMonth = (DTOExtractMonth) getItem(position);
				// Date.getYear counts from 1900, so adding 1900 gives the calendar year.
				year.setText(" / " + (1900 + dtoMonth.getWhen().getYear()));
				month.setText(dtoMonth.getName().toUpperCase(Locale.getDefault()));
				value.setText(BLLUtil.formatToMoney(dtoMonth.getTotal()));
				break;

			case ITEM:
				final TextView when = (TextView) view.findViewById(R.id.txtWhen);
				final TextView id = (TextView) view.findViewById(R.id.txtId);
				final ImageView image = (ImageView) view.findViewById(R.id.imgStatus);

				final DTOExtractItem item = (DTOExtractItem) getItem(position);

				// Highlighted only on the first bind, because the flag is cleared here.
				if (item.isNew()) {
					view.setBackgroundColor(0x33000000);
					item.isNew(false);
				} else {
					view.setBackgroundColor(Color.TRANSPARENT);
				}

				name.setText(item.getName());
				if (item.getWhen() == null) {
					when.setText("--");
				} else {
					when.setText(DateFormat.format("dd/MM/yyyy - kk:mm", item.getWhen()));
				}
				id.setText(item.getId() + "");

				// Three states: paid shows green with Pessoal or Corporativo; unconfirmed shows
				// red with no date line; confirmed but unpaid shows blue with the provisioned
				// deposit date when one exists.
				if (item.hasBeenPayed()) {
					image.setImageResource(R.drawable.run_payed);

					value.setTextColor(ctx.getResources().getColor(R.color.green_light));

					dataProvisionado.setVisibility(View.VISIBLE);
					if (item.isPersonal())
						dataProvisionado.setText("Pessoal");
					else
						dataProvisionado.setText("Corporativo");
				} else if (!item.hasBeenConfirmed()) {
					image.setImageResource(R.drawable.exclamation);

					value.setTextColor(Color.RED);

					dataProvisionado.setVisibility(View.GONE);
				} else {
					image.setImageResource(R.drawable.calendar);

					value.setTextColor(ctx.getResources().getColor(R.color.blue_light));
					if (!item.hasBeenPayed() && item.getProvisionedWhen() != null) {
						dataProvisionado.setText(
								ctx.getString(R.string.data_de_deposito) + " " +
										DateFormat.format("dd/MM/yyyy", item.getProvisionedWhen()));
						dataProvisionado.setVisibility(View.VISIBLE);
					} else {
						dataProvisionado.setVisibility(View.GONE);
					}
				}

				// A zero liquid value falls back to the gross value.
				if (item.getLiquidValue() != 0) {
					value.setText(BLLUtil.formatToMoney(item.getLiquidValue()));
				} else {
					value.setText(BLLUtil.formatToMoney(item.getValue()));
				}
				this.configureCallStatus(statusCall, item.getCallStatus());
				break;
		}

		return (view);
	}

	/**
	 * Writes text when the status mentions Análise or Analise. Otherwise the view's text is
	 * cleared.
	 */
	private void configureCallStatus(TextView txt, String status) {
		if (status != null && (status.contains("Análise") || status.contains("Analise"))) {
			txt.setText("Em Análise");
		} else {
			txt.setText("");
		}
	}
}
