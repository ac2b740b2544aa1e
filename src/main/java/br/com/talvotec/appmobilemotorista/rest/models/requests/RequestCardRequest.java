package br.com.talvotec.appmobilemotorista.rest.models.requests;

import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverResidentialData;

import com.google.gson.annotations.SerializedName;

/**
 * Card request (POST /cartao/solicitar): the personal data typed on the form plus the delivery
 * address, under the same keys DriverData uses for these sections.
 */
public class RequestCardRequest {

    @SerializedName("DadosPessoais")
    private RegisterRequest personalData;

    @SerializedName("DadosResidenciais")
    private DriverResidentialData residentialData;

    public void populateData(RegisterRequest personalData, DriverResidentialData residentialData) {
        this.personalData = personalData;
        this.residentialData = residentialData;
    }
}
