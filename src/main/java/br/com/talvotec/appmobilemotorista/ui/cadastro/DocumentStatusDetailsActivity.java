/*
 * Shows the review status of one driver document, taken from the inherited actualRequest: its
 * icon, its name, a subtitle built from the document's status and expiry date, and the reason text
 * when there is one. afterViews fills these views once the layout is bound. It also reveals the
 * digits card, but only for requests that report digits. The file-choice click and beforeAddFile
 * hand off to the base class's send methods, so the upload itself runs in the parent activity.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverDocument;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_status_details)
public class DocumentStatusDetailsActivity extends BaseRegisterDocumentActivity {

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView subtitle;

    @ViewById
    protected TextView description;

    @ViewById
    protected ImageView icon;

    @ViewById
    protected CardView digits;

    @AfterViews
    void afterViews() {
        // The action bar and the title view both show the same string resource from the request,
        // so both change together if the request changes.
        getSupportActionBar().setTitle(getString(actualRequest.getResourceString()));
        adjustDocument();
        // The digits card keeps its layout visibility unless the request has digits; nothing here
        // ever hides it.
        if (actualRequest.hasDigits()) {
            digits.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected boolean showTutorial() {
        return true;
    }

    @Click
    void chooseFile() {
        clickSendDoc();
    }

    @Click
    void goToForm() {
        actualRequest.goToActivity(this);
    }

    @Override
    protected void beforeAddFile() {
        sendDocs();
    }

    private void adjustDocument() {
        icon.setImageResource(actualRequest.getResourceThumbIcon());
        title.setText(actualRequest.getResourceString());
        DriverDocument document = actualRequest.getDocument(this);
        buildSubtitle(document);
        // A null reason hides the description view entirely. An empty but non-null reason still
        // leaves the view visible.
        if(document.getStatusReason() != null)
            description.setText(document.getStatusReason());
        else
            description.setVisibility(View.GONE);
    }

    private void buildSubtitle(DriverDocument document) {
        String description;
        // Only ACTIVE documents use the expiry date. Every other status uses its own subtitle
        // resource with no format argument.
        if(document.getDocumentStatus() == DocumentItemStatus.ACTIVE){
            if (document.getExpireDate() != null) {
                // The status subtitle resource is used as a format string. Its argument is the
                // expiry date, parsed into a Calendar and then formatted for the user.
                description = getString(document.getDocumentStatus().getStringSubtitle(), DateUtils.formatDateToUser(DateUtils.parseCalendar(document.getExpireDate())));
            }else
                description = getString(R.string.approved);
            // The analytics event fires each time an active document's details are built, whether
            // or not it has an expiry date.
            Adjust.trackEvent(new AdjustEvent("n33f6o"));
        }else {
            description = getString(document.getDocumentStatus().getStringSubtitle());
        }
        // Subtitle resources are parsed as HTML, so any markup in them is shown as styling rather
        // than as raw tags.
        subtitle.setText(fromHtml(description));
    }

    private Spanned fromHtml(String description) {
        return Html.fromHtml(description);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
        // Home runs onBackPressed and is then still passed to the superclass, whose return value
        // becomes the result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public DocumentListType getType() {
        return DocumentListType.NONE;
    }
}
