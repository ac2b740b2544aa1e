/*
 * Shows each entry's name in a start-run list row and blanks the text when the position has no
 * entry; it passes no placeholder resource, so the list has no placeholder entry.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOObjectNamed;

public class AdpRun extends AdpObjectNamed<DTOObjectNamed> {

	public AdpRun(Context context) {
		super(context, R.layout.frg_main_main_start_run_item);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup vg) {
		
		view = super.getView(position, view, vg);

		// Runs on every bind, while the base class loads fonts only when it inflates a new view.
		BLLUtil.loadFonts(view);
		
		final DTOObjectNamed item = this.getItem(position);
		
		final TextView txtName = (TextView) view.findViewById(R.id.txtName);
		if (txtName != null) {
			if (item != null) {
				txtName.setText(item.getName());
			} else {
				txtName.setText("");
			}
		}
		
		return (view);
	}
	
}
