package br.com.talvotec.appmobilemotorista.rest.models.responses;

/**
 * A city of one state (GET /geo/cidades/{state_id}); id and name come from the base response.
 */
public class City extends BaseDriverResponse {
}
