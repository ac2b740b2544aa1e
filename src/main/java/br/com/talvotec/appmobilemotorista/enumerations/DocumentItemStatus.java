/*
 * Pairs numeric item statuses 0 to 4 with an icon drawable and a subtitle string resource, and
 * looks them up by number.
 */
package br.com.talvotec.appmobilemotorista.enumerations;

import br.com.talvotec.appmobilemotorista.R;

public enum DocumentItemStatus {
    PENDING(0, R.drawable.ic_fill, R.string.pending_status),
    PRE_REGISTER(1, R.drawable.check_status, R.string.pre_register_status),
    ON_APPROVAL(2, R.drawable.ic_approving, R.string.on_approval_status),
    ACTIVE(3, R.drawable.check_status, R.string.active_status),
    REJECTED(4, R.drawable.ic_reproved, R.string.rejected_status);

    private int status;
    private int resId;
    private int stringSubtitle;

    DocumentItemStatus(int status, int resId, int stringSubtitle) {
        this.status = status;
        this.resId = resId;
        this.stringSubtitle = stringSubtitle;
    }

    /**
     * An unknown number maps to ACTIVE, never null.
     */
    public static DocumentItemStatus getStatus(int value) {
        for (DocumentItemStatus status : DocumentItemStatus.values()) {
            if (status.status == value) {
                return status;
            }
        }

        return ACTIVE;
    }

    /**
     * An unmatched value is returned as is: 3 yields check_status, but 7 comes back as 7.
     */
    public static int getResourceByStatus(int value) {
        for (DocumentItemStatus status : DocumentItemStatus.values()) {
            if (status.status == value) {
                return status.resId;
            }
        }

        return value;
    }

    public int getStringSubtitle() {
        return stringSubtitle;
    }
}
