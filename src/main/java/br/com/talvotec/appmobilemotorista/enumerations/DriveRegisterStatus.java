/*
 * Ties the driver's registration status codes, kept as strings, to the icon, title, text and
 * button resources of a status dialog. hasDialog tells whether a status has all four.
 */
package br.com.talvotec.appmobilemotorista.enumerations;

import br.com.talvotec.appmobilemotorista.R;

public enum DriveRegisterStatus {
    /**
     * PRE_REGISTER uses 0 for every resource, which is what makes hasDialog false for it.
     */
    PRE_REGISTER("0", 0, 0, 0, 0),
    ON_APPROVAL("1", R.drawable.ic_lupa, R.string.status_onapproval_title, R.string.status_onapproval_text, R.string.status_onapproval_button),
    ACTIVE("2", R.drawable.check_status, R.string.status_active_title, R.string.status_active_text, R.string.status_active_button),
    BLOCKED("3", R.drawable.ic_block, R.string.status_blocked_title, R.string.status_blocked_text, R.string.f_ok),
    WAITING_REVIEW("4", R.drawable.check_status, R.string.status_waiting_title, R.string.status_waiting_text, R.string.f_ok),
    /**
     * Reuses BLOCKED's icon and text with its own title; its code is "99", not the next number in
     * sequence.
     */
    PAYMENT_PROBLEM("99", R.drawable.ic_block, R.string.status_financial_problem_title, R.string.status_blocked_text, R.string.f_ok),;

    private String status;
    private int statusIconId;
    private int statusTitleId;
    private int statusTextId;
    private int statusButtonId;

    DriveRegisterStatus(String status, int statusIconId, int statusTitleId, int statusTextId, int statusButtonId) {
        this.status = status;
        this.statusIconId = statusIconId;
        this.statusTitleId = statusTitleId;
        this.statusTextId = statusTextId;
        this.statusButtonId = statusButtonId;
    }

    /**
     * Matching ignores case; a null or unknown code gives PRE_REGISTER, so callers never receive
     * null.
     */
    public static DriveRegisterStatus getStatus(String value) {
        for (DriveRegisterStatus driveRegisterStatus : DriveRegisterStatus.values()) {
            if (driveRegisterStatus.status.equalsIgnoreCase(value)) {
                return driveRegisterStatus;
            }
        }

        return PRE_REGISTER;
    }

    /**
     * All four ids must be non-zero, and since 0 is used only as a placeholder, PRE_REGISTER is
     * the only status that returns false.
     */
    public boolean hasDialog() {
        return this.statusIconId != 0 && this.statusTitleId != 0 && this.statusTextId != 0 && this.statusButtonId != 0;
    }

    public int getStatusTextId() {
        return statusTextId;
    }

    public int getStatusTitleId() {
        return statusTitleId;
    }

    public int getStatusIconId() {
        return statusIconId;
    }

    public int getStatusButtonId() {
        return statusButtonId;
    }
}
