package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.DTOModelo;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Interface responsável por obter a tabela de veículos suportados pela plataforma.
 *
 */
public interface VehicleService {

    /**
     * Obtem a lista de fabricantes suportados pela plataforma.
     * @param cb CallBack.
     */
    @GET("/veiculos/fabricantes")
    void getFabricantes(Callback<List<BaseDriverResponse>> cb);

    /**
     * Obtem a lista de modelos para um fabricante específico.
     * @param fabricanteId Id do fabricante.
     * @param cb CallBack.
     */
    @GET("/veiculos/{fabricanteId}")
    void getModeloFabricante(@Path("fabricanteId") long fabricanteId, Callback<List<DTOModelo>> cb);

}
