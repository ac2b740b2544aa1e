/*
 * List row for one document type showing its thumbnail, its title and, when the host activity
 * holds a document for it, a status subtitle. The subtitle and the enabled state both come from
 * that document's status, and rows with no document keep their layout defaults. Clicks always pass
 * the row's type to the activity, and the subclass assigns the views before bind.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverDocument;
import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

public class DocumentListItemView extends LinearLayout {

    protected ImageView icon;
    protected TextView title;
    protected TextView subtitle;

    private DocumentType documentType;
    private BaseRegisterDocumentActivity activity;

    public DocumentListItemView(Context context) {
        super(context);
        // The context must be a BaseRegisterDocumentActivity, or this cast throws.
        this.activity = (BaseRegisterDocumentActivity) context;
    }

    public DocumentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BaseRegisterDocumentActivity) context;
    }

    public DocumentListItemView bind(DocumentType documentType) {
        this.documentType = documentType;

        icon.setImageResource(documentType.getResourceThumbIcon());
        title.setText(activity.getString(documentType.getResourceString()));

        setId(documentType.getViewId());

        DriverDocument document = documentType.getDocument(activity);

        if (document != null) {
            DocumentItemStatus documentStatus = document.getDocumentStatus();
            String subTitleText;
            // Active documents with an expiry date show it formatted into the status string,
            // active ones without a date show the approved text, and every other status shows its
            // own subtitle.
            if(documentStatus == DocumentItemStatus.ACTIVE){
                if(document.getExpireDate() != null) {
                    subTitleText = activity.getString(documentStatus.getStringSubtitle(), DateUtils.formatDateToUser(DateUtils.parseCalendar(document.getExpireDate())));
                } else {
                    subTitleText = activity.getString(R.string.approved);
                }
            } else {
                subTitleText = activity.getString(documentStatus.getStringSubtitle());
            }
            // Parsed as HTML, so markup in the string resources is rendered.
            subtitle.setText(Html.fromHtml(subTitleText));

            if (documentStatus == DocumentItemStatus.ON_APPROVAL) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }

        return this;
    }

    void click() {
        activity.clickedItem(documentType);
    }
}
