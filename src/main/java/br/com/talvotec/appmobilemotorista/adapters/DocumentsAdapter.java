package br.com.talvotec.appmobilemotorista.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.DocumentGridItemView_;
import br.com.talvotec.appmobilemotorista.components.DocumentListItemView_;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter de documentos a ser exibido tanto na Grid quanto na List
 */
public class DocumentsAdapter extends BaseAdapter {

    protected BaseRegisterDocumentActivity activity;
    private List<DocumentType> docs = new ArrayList<DocumentType>();

    /**
     * Runs from DocumentsAdapter_ once activity is set. The document list depends on the list type
     * and on whether the vehicle type equals "Taxista", ignoring case.
     */
    void afterInject() {
        docs = DocumentType.valuesByType(activity.getType(), activity.getTypeVehicle().equalsIgnoreCase("Taxista"));
    }

    @Override
    public int getCount() {
        return docs.size();
    }

    @Override
    public DocumentType getItem(int position) {
        return docs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DocumentType item = getItem(position);

        View result = convertView;

        // A new item view is built on every call, whatever convertView holds. If the file is
        // missing, a toast is shown and convertView, or an empty view when there is none, is returned.
        try {
            if (activity.getType() == BaseRegisterDocumentActivity.DocumentListType.GRID)
                result = DocumentGridItemView_.build(activity).bind(item);
            else if (activity.getType() == BaseRegisterDocumentActivity.DocumentListType.LIST)
                result = DocumentListItemView_.build(activity).bind(item);
        } catch (FileNotFoundException e) {
            Toast.makeText(activity, R.string.f_file_not_found, Toast.LENGTH_LONG).show();
            Timber.e(e);
        }

        if (result == null)
            result = new View(activity);

        return result;
    }
}
