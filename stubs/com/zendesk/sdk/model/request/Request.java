// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. One support request (ticket) of the user, as read from JSON.
package com.zendesk.sdk.model.request;

import java.io.Serializable;
import java.util.Date;

public class Request implements Serializable {
    private String id;
    private String subject;
    private String description;
    private String status;
    private Date createdAt;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
