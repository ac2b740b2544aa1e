/*
 * Lists two insurance kinds, each holding a fixed display label that getSecureName returns
 * unchanged.
 */
package br.com.talvotec.appmobilemotorista.ui.secure;

import java.io.Serializable;

public enum SecureType implements Serializable {
    
    TOTAL("Seguro Total"),
    FOR_THIRDS("Seguro Auto para terceiros");

    private String name;

    SecureType(String name) {
        this.name = name;
    }

    public String getSecureName() {
        return this.name;
    }
}
