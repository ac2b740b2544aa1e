/*
 * Spinner adapter for pre-registration choices that shows each entry's name, drawing row 0 in blue
 * and the rest in black; with a non-zero defItem, row 0 is the placeholder added by the base
 * class.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.models.DTOObjectNamed;

public class AdpPreCad extends AdpObjectNamed<DTOObjectNamed> {

    public AdpPreCad(Context context, int defItem) {
        super(context, R.layout.frg_pre_cad_spinner_item, defItem);
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {

        view = super.getView(position, view, vg);

        final DTOObjectNamed item = this.getItem(position);

        final TextView txtName = (TextView) view.findViewById(R.id.txtName);
        if (item != null && txtName != null) {
            txtName.setText(item.getName());
            // The colour depends only on the position, so any entry inserted at index 0 takes the
            // placeholder's blue.
            if (position == 0) {
                txtName.setTextColor(getContext().getResources().getColor(R.color.blue_light));
            } else {
                txtName.setTextColor(getContext().getResources().getColor(R.color.black));
            }
        }

        return (view);
    }
}
