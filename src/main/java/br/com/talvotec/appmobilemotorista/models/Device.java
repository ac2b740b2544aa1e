package br.com.talvotec.appmobilemotorista.models;

import com.orm.SugarRecord;

/**
 * Sugar ORM table cleared on logout; nothing else in the app reads or writes it.
 */
public class Device extends SugarRecord {

    public Device() {
    }
}
