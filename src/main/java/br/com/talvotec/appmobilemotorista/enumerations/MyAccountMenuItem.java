/*
 * Builds the rows of the account menu. Each item has an icon, title and subtitle, a status read
 * from its part of DriverData, a click action that opens a screen, and a list of driver statuses
 * for which the item is hidden. itemsByStatus picks the rows for a driver status, and
 * getResourceItemStatus turns an item's status into an icon through DocumentItemStatus. canEdit
 * combines the current user's status from Global with the item's DocumentItemStatus, and doClick
 * uses it to decide whether the screen may edit.
 */
package br.com.talvotec.appmobilemotorista.enumerations;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.ui.cadastro.DocumentStatusActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterAddressActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterFinancialActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterVehicleActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.SendDocsActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public enum MyAccountMenuItem {
    /**
     * The first four items list no hidden statuses, so they appear for every driver status.
     */
    MY_PERSONAL_DATA(R.drawable.ic_folder, R.string.my_data_title, R.string.my_data_subtitle) {
        @Override
        protected int getStatus(DriverData driverData) {
            return driverData.getPersonalData().getStatus();
        }

        @Override
        public void doClick(MyAccountActivity activity) {
            // Every item starts its screen with request code 9999, so the code alone does not show
            // which item launched it.
            RegisterActivity_.intent(activity).canEdit(canEdit(activity.getDriverData())).startForResult(9999);
        }

        @Override
        public DocumentItemStatus editByStatus(DriverData data) {
            return DocumentItemStatus.getStatus(getStatus(data));
        }
    },
    MY_ADDRESS_DATA(R.drawable.ic_home, R.string.my_address_data_title, R.string.my_address_data_subtitle) {
        @Override
        protected int getStatus(DriverData driverData) {
            return driverData.getResidentialData().getStatus();
        }

        @Override
        public void doClick(MyAccountActivity activity) {
            RegisterAddressActivity_.intent(activity).canEdit(canEdit(activity.getDriverData())).startForResult(9999);
        }

        @Override
        public DocumentItemStatus editByStatus(DriverData data) {
            return DocumentItemStatus.getStatus(getStatus(data));
        }
    },
    MY_TAXI_DATA(R.drawable.ic_taxi, R.string.my_data_vehicle, R.string.vehicle_subtitle) {
        @Override
        protected int getStatus(DriverData driverData) {
            return driverData.getVehicleData().getStatus();
        }

        @Override
        public void doClick(MyAccountActivity activity) {
            RegisterVehicleActivity_.intent(activity).canEdit(canEdit(activity.getDriverData())).startForResult(9999);
        }

        @Override
        public DocumentItemStatus editByStatus(DriverData data) {
            return DocumentItemStatus.getStatus(getStatus(data));
        }
    },
    MY_FINANCIAL_DATA(R.drawable.ic_billing, R.string.my_financial_data_title, R.string.my_financial_data_subtitle) {
        @Override
        protected int getStatus(DriverData driverData) {
            return driverData.getFinancialData().getStatus();
        }

        @Override
        public void doClick(MyAccountActivity activity) {
            RegisterFinancialActivity_.intent(activity).canEdit(canEdit(activity.getDriverData())).startForResult(9999);
        }

        @Override
        public DocumentItemStatus editByStatus(DriverData data) {
            return DocumentItemStatus.getStatus(getStatus(data));
        }
    },
    /**
     * Hidden for ACTIVE, BLOCKED, ON_APPROVAL and WAITING_REVIEW, so it appears only for
     * PRE_REGISTER and PAYMENT_PROBLEM.
     */
    MY_DOC_DATA(R.drawable.ic_arrow_up, R.string.my_doc_data_title, R.string.doc_vehicle_subtitle,
            DriveRegisterStatus.ACTIVE, DriveRegisterStatus.BLOCKED, DriveRegisterStatus.ON_APPROVAL, DriveRegisterStatus.WAITING_REVIEW) {
        @Override
        protected int getStatus(DriverData driverData) {
            return driverData.getDocuments().getStatus();
        }

        @Override
        public void doClick(MyAccountActivity activity) {
            // When editing is not allowed, it shows a warning dialog instead of starting
            // SendDocsActivity_.
            if (!canEdit(activity.getDriverData())) {
                TalvotecDialog.openDialog(activity, R.string.f_warning, R.string.warning_document_text, R.string.f_ok, 1);
                return;
            }
            SendDocsActivity_.intent(activity).startForResult(9999);
        }

        @Override
        public DocumentItemStatus editByStatus(DriverData data) {
            return DocumentItemStatus.getStatus(getStatus(data));
        }
    },
    /**
     * Hidden only for PRE_REGISTER, which is the mirror of MY_DOC_DATA's list; both items appear
     * for PAYMENT_PROBLEM.
     */
    MY_STATUS_DATA(R.drawable.ic_search, R.string.my_doc_data_title, R.string.my_status_data_subtitle,
            DriveRegisterStatus.PRE_REGISTER) {
        @Override
        protected int getStatus(DriverData driverData) {
            // Comparing with 0 unboxes the Integer, so a null status throws NullPointerException.
            Integer status = driverData.getDocuments().getStatus();
            // A drawable id matches no item status, so getResourceByStatus returns it as the icon
            if (status == 0) {
                return R.drawable.ic_send;
            }
            return status;
        }

        @Override
        public void doClick(MyAccountActivity activity) {
            DocumentStatusActivity_.intent(activity).startForResult(9999);
        }

        @Override
        public DocumentItemStatus editByStatus(DriverData data) {
            // When a status of 0 has been replaced by the drawable id, the lookup matches nothing
            // and this returns ACTIVE.
            return DocumentItemStatus.getStatus(getStatus(data));
        }
    };

    private int resourceIcon;
    private int resourceTitle;
    private int resourceSubtitle;

    /**
     * Never null: the varargs constructor stores an empty array when no statuses are given, though
     * itemsByStatus still checks for null.
     */
    private DriveRegisterStatus[] notAcceptedStatus;

    MyAccountMenuItem(int resourceIcon, int resourceTitle, int resourceSubtitle, DriveRegisterStatus... notAcceptedStatus) {
        this.resourceIcon = resourceIcon;
        this.resourceTitle = resourceTitle;
        this.resourceSubtitle = resourceSubtitle;

        this.notAcceptedStatus = notAcceptedStatus;
    }

    public int getResourceSubtitle() {
        return resourceSubtitle;
    }

    public int getResourceTitle() {
        return resourceTitle;
    }

    public int getResourceIcon() {
        return resourceIcon;
    }

    /**
     * A status of 4 resolves to ic_reproved; for MY_STATUS_DATA, a status of 0 lets the ic_send id
     * pass through unchanged.
     */
    public int getResourceItemStatus(DriverData driverData) {
        return DocumentItemStatus.getResourceByStatus(getStatus(driverData));
    }

    protected abstract int getStatus(DriverData driverData);

    public void click(MyAccountActivity activity) {
        doClick(activity);
    }

    public abstract void doClick(MyAccountActivity activity);

    public abstract DocumentItemStatus editByStatus(DriverData driverData);

    /**
     * An item is editable unless the current user is WAITING_REVIEW, and under that status only a
     * REJECTED item stays editable. Example: user status "4" with item status 2 gives ON_APPROVAL
     * and so false, while item status 4 gives true. Global must hold a current user.
     */
    public boolean canEdit(DriverData driverData) {
        DriveRegisterStatus driverStatus = DriveRegisterStatus.getStatus(Global.getInstance().getCurrentUser().getStatus());
        DocumentItemStatus itemStatus = editByStatus(driverData);

        return !(driverStatus == DriveRegisterStatus.WAITING_REVIEW) || (itemStatus == DocumentItemStatus.REJECTED);
    }

    /**
     * Keeps declaration order and skips any item whose hidden list contains driverStatus; ACTIVE,
     * for example, yields the four data items plus MY_STATUS_DATA.
     */
    public static List<MyAccountMenuItem> itemsByStatus(DriveRegisterStatus driverStatus) {
        List<MyAccountMenuItem> items = new ArrayList<>();
        for (MyAccountMenuItem item : MyAccountMenuItem.values()) {
            DriveRegisterStatus[] notAcceptedStatus = item.notAcceptedStatus;
            if (notAcceptedStatus == null || !ArrayUtils.contains(notAcceptedStatus, driverStatus)) {
                items.add(item);
            }
        }

        return items;
    }
}
