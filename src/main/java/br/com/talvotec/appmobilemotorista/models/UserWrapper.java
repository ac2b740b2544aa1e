/*
 * A Sugar ORM record keyed by a user id, with plain fields and no Gson annotations.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class UserWrapper extends SugarRecord {

    @Unique
    private Long userId;
    /**
     * These longs default to 0 when never set, and the status string defaults to null.
     */
    private long scheduledFreedomEnd;
    private String status;
    private long lastExtractId;
    private long lastDepositId;

    public UserWrapper() {
    }

    public UserWrapper(long userId) {
        this.userId = userId;
    }

    public long getLastExtractId() {
        return lastExtractId;
    }

    public void setLastExtractId(long lastExtractId) {
        this.lastExtractId = lastExtractId;
    }

    public long getLastDepositId() {
        return lastDepositId;
    }

    public void setLastDepositId(long lastDepositId) {
        this.lastDepositId = lastDepositId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getScheduledFreedomEnd() {
        return scheduledFreedomEnd;
    }

    public void setScheduledFreedomEnd(long scheduledFreedomEnd) {
        this.scheduledFreedomEnd = scheduledFreedomEnd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
