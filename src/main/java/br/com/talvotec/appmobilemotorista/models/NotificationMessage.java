/*
 * Mutable holder with plain getters and setters; no field is validated or defaulted, so unset
 * strings stay null and the id stays 0.
 */
package br.com.talvotec.appmobilemotorista.models;

import java.util.Date;

/**
 * Notification shown in the messages list, built from NotificationMessageResponse. body is filled
 * by the details request.
 */
public class NotificationMessage {

    private long id;
    /**
     * getDate returns this Date object itself, so changing it changes the stored notification.
     */
    private Date date;
    private String title;
    private String description;
    /**
     * Stays null until the details request sets it.
     */
    private String body;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
