/*
 * Lists the taxi states, running from unknown and free through busy, on-run, waiting and payed.
 */
package br.com.talvotec.appmobilemotorista.models.enumations;

public enum TaxiStatus {

    UNKNOWN,
    FORCE_FREE,
    FREE,
    START_RUN,
    BUSY,
    CALLING,
    ON_THE_WAY,
    ON_RUN,
    WAITING,
    PAYED
}
