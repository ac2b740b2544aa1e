/*
 * Carries the ping reply: the configurations, the taxi status letter mapped to TaxiStatusResponse,
 * and a ResumedCall read from ChamadaResumida. Only getters exist, so the values come from
 * deserialization, and any missing key leaves its getter returning null.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import br.com.talvotec.appmobilemotorista.models.Configurations;
import br.com.talvotec.appmobilemotorista.models.ResumedCall;

import com.google.gson.annotations.SerializedName;

public class PingResponse {
    @SerializedName("Configuracoes")
    private Configurations configurations;

    @SerializedName("Status")
    private TaxiStatusResponse status;

    @SerializedName("ChamadaResumida")
    private ResumedCall resumedCall;

    public TaxiStatusResponse getStatus() {
        return status;
    }

    public ResumedCall getResumedCallResponse() {
        return resumedCall;
    }

    public Configurations getConfigurations() {
        return configurations;
    }
}
