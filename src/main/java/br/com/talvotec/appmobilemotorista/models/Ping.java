/*
 * Plain holder pairing a taxi status with a Configurations object. It has no Gson annotations, so
 * Gson matches the field names status and configurations as written.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.models.enumations.TaxiStatus;

public class Ping {

    private TaxiStatus status;

    private Configurations configurations;

    public Configurations getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Configurations configurations) {
        this.configurations = configurations;
    }

    public TaxiStatus getStatus() {
        return status;
    }

    public void setStatus(TaxiStatus status) {
        this.status = status;
    }
}
