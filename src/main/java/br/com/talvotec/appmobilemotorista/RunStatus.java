/*
 * Lists the run payment states as Gson-mapped constants, each holding its own status string.
 * getByStatus scans every constant and matches that string ignoring case.
 */
package br.com.talvotec.appmobilemotorista;

import com.google.gson.annotations.SerializedName;

public enum RunStatus {
    @SerializedName("W")
    WAITING_PAYMENT("W"),

    @SerializedName("A")
    UNKNOWN("A"),

    @SerializedName("N")
    NONE("N"),

    @SerializedName("D")
    FREE("FREE");

    private String status;

    RunStatus(final String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Matches the constructor string, not the serialized name: "w" gives WAITING_PAYMENT, "free"
     * gives FREE, and no match or a null argument returns null.
     */
    public static RunStatus getByStatus(String status) {
        for (RunStatus runStatus : values()) {
            if (runStatus.status.equalsIgnoreCase(status)) {
                return runStatus;
            }
        }
        return null;
    }
}
