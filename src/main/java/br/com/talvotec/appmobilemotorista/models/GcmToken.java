package br.com.talvotec.appmobilemotorista.models;

import com.orm.SugarRecord;

/**
 * Push registration id and the time (epoch ms) it was stored, kept by Sugar ORM.
 */
public class GcmToken extends SugarRecord {

    private String token;
    private long time;

    public GcmToken() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
