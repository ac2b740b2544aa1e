/*
 * Grid tile for one document type that shows its title and either its own icon on white or a check
 * icon on a highlight colour once checked. bind stores the type, sets the text and view id, asks
 * the hosting SendDocsActivity whether the type is already checked, then redraws. Clicks go back
 * to the activity only while the tile is unchecked, and the subclass assigns the views before
 * bind.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;
import br.com.talvotec.appmobilemotorista.ui.cadastro.SendDocsActivity;

import java.io.FileNotFoundException;

public class DocumentGridItemView extends LinearLayout {

    protected ImageView icon;
    protected TextView text;
    protected CardView card;

    private DocumentType documentType;
    private boolean checked;
    private BaseRegisterDocumentActivity activity;

    public DocumentGridItemView(Context context) {
        super(context);
        // The context must be a BaseRegisterDocumentActivity, otherwise the cast throws.
        this.activity = (BaseRegisterDocumentActivity) context;
    }

    public DocumentGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BaseRegisterDocumentActivity) context;
    }

    public DocumentGridItemView bind(DocumentType documentType) throws FileNotFoundException {
        this.documentType = documentType;

        text.setText(activity.getString(documentType.getResourceString()));

        // Each tile takes the view id defined by its document type.
        setId(documentType.getViewId());

        checkVisibility();

        adjustView();
        return this;
    }

    private void checkVisibility() throws FileNotFoundException {
        // Besides the base type, the host must also be a SendDocsActivity here.
        if(((SendDocsActivity) activity).isChecked(documentType)) {
            check();
        }
    }

    void click() {

        // Checked tiles ignore clicks; only unchecked ones notify the activity.
        if(checked) {
            return;
        }

        activity.clickedItem(documentType);
    }

    public void check() throws FileNotFoundException {
       checked = true;
       adjustView();
    }

    public void uncheck() {
        checked = false;
        adjustView();
    }

    protected void adjustView() {
        if(checked) {
            icon.setImageResource(R.drawable.ic_check_white);
            card.setCardBackgroundColor(Color.parseColor("#FFC818"));
        } else {
            // Needs documentType, so uncheck must not run before bind.
            icon.setImageResource(documentType.getResourceIcon());
            card.setCardBackgroundColor(Color.WHITE);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
