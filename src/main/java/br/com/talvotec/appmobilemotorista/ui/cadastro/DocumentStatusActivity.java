/*
 * Shows the driver's documents as a list, with no tutorial and back always allowed. Tapping a
 * document opens DocumentStatusDetailsActivity_ for that type when canEdit allows it. Otherwise a
 * notice dialog says the data is being reviewed by the registration team.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;

public class DocumentStatusActivity extends BaseRegisterDocumentActivity {

    @Override
    public DocumentListType getType() {
        return DocumentListType.LIST;
    }

    @Override
    protected boolean showTutorial() {
        return false;
    }


    @Override
    public void clickedItem(DocumentType type) {
        if(!canEdit(type)){
            TalvotecDialog.openDialog(this, "Aviso", "Seus dados estão sendo avaliados por nossa equipe de cadastro, e em breve você receberá uma resposta", "OK", 1);
        }else
            DocumentStatusDetailsActivity_.intent(this).actualRequest(type).start();
    }

    /**
     * An item ON_APPROVAL is never editable. While the driver is ON_APPROVAL or WAITING_REVIEW,
     * only REJECTED items are editable, and in any other state every item is. For example, a
     * WAITING_REVIEW driver with an ACTIVE item gets false, so the notice dialog appears.
     */
    private boolean canEdit(DocumentType type) {
        DriveRegisterStatus status = DriveRegisterStatus.getStatus(Global.getInstance().getCurrentUser().getStatus());
        DocumentItemStatus itemStatus = type.getDocument(this).getDocumentStatus();

        if(itemStatus == DocumentItemStatus.ON_APPROVAL)
            return false;
        else if(status == DriveRegisterStatus.ON_APPROVAL || status == DriveRegisterStatus.WAITING_REVIEW){
            return itemStatus == DocumentItemStatus.REJECTED;
        }

        return true;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

}
