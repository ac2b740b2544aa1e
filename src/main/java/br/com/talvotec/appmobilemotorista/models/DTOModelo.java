/*
 * Adds a manufacturer id, mapped from FabricanteId, to the fields inherited from
 * BaseDriverResponse; the field is public and also has a getter and setter.
 */
package br.com.talvotec.appmobilemotorista.models;

import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Classe Model DTOModelo
 */

public class DTOModelo extends BaseDriverResponse {

    @SerializedName("FabricanteId")
    public long fabricanteId;

    public long getFabricanteId() {
        return fabricanteId;
    }

    public void setFabricanteId(long fabricanteId) {
        this.fabricanteId = fabricanteId;
    }

}
