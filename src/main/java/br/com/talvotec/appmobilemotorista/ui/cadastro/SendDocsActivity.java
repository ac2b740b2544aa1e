/*
 * Shows the registration documents as a grid and uploads the one the user taps. A tap stores that
 * document as the current request and starts sending. After a file is chosen, the matching grid
 * cell is checked and the upload begins; if the file is missing, an error dialog appears instead.
 * A document counts as done when it was pre-registered or is already in the upload list, and the
 * screen reports finishing possible only when every cell is checked.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.DocumentGridItemView;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DocumentUploadRequest;

import java.io.FileNotFoundException;

public class SendDocsActivity extends BaseRegisterDocumentActivity {

    @Override
    public DocumentListType getType() {
        return DocumentListType.GRID;
    }

    @Override
    public void clickedItem(DocumentType type) {
        updateActualRequest(type);
        clickSendDoc();
    }

    @Override
    protected boolean canBack() {
        // Returning is allowed only while no uploads are queued.
        return this.uploads.size() == 0;
    }

    @Override
    protected void beforeAddFile() {
        try {
            // The grid cell is looked up by the view id stored in the current request; if no cell
            // is found, the check step is skipped but the upload still starts.
            DocumentGridItemView view = (DocumentGridItemView) this.findViewById(this.actualRequest.getViewId());
            if (view != null) {
                view.check();
            }
            sendDocs();
        } catch (FileNotFoundException e) {
            TalvotecDialog.openDialog(this, R.string.f_error, R.string.f_file_not_found, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK, whatever the state of the uploads.
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Scans the grid's children and stops at the first unchecked cell. Finishing is allowed only
     * when every cell is checked.
     */
    @Override
    protected boolean canFinishBeforeUpload() {
        boolean uncheckedList = false;
        for (int i = 0; i < this.items.getChildCount(); i++) {
            if (!((DocumentGridItemView) this.items.getChildAt(i)).isChecked()) {
                uncheckedList = true;
                break;
            }
        }
        if (!uncheckedList) {
            return true;
        }
        return false;
    }

    /**
     * A pre-registered document counts as checked without any upload. Any other document counts as
     * checked only if a queued upload has the same view id.
     */
    public boolean isChecked(DocumentType documentType) {
        if (documentType.getDocument(this).getDocumentStatus() == DocumentItemStatus.PRE_REGISTER) {
            return true;
        }

        for (DocumentUploadRequest request : this.uploads) {
            if (request.getViewId() == documentType.getViewId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean showTutorial() {
        return true;
    }
}
