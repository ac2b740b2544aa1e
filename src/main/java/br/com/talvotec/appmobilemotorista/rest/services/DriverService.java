/*
 * Declares the driver's profile, status, statement, route and reference-data endpoints. Every call
 * is asynchronous: Retrofit builds the request from the annotations, runs it and passes the
 * converted body to the final argument, which is either the library's Callback or the project's
 * RestCallback. Calls that only change server state use Void results.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.DTODeposit;
import br.com.talvotec.appmobilemotorista.models.DTODocsDriver;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;
import br.com.talvotec.appmobilemotorista.models.DTOExtractMonth;
import br.com.talvotec.appmobilemotorista.models.DTOObjectNamed;
import br.com.talvotec.appmobilemotorista.models.DTOPointInterest;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AtualizaCategoriaSecundariaRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DriverService {

    @GET("/taxista")
    void getDadosTaxista(Callback<DTODocsDriver> dtoDocsDriver);

    @PUT("/taxista/atualizar")
    void setDadosTaxista(@Body DTODocsDriver dto, Callback<Void> voidCallback);

    @PUT("/taxista/atualizarcategoriassecundarias")
    void atualizaCategoriaSecundaria(@Body List<AtualizaCategoriaSecundariaRequest> requestList,
                                     Callback<Void> voidCallback);

    /**
     * Takes the same request list as atualizaCategoriaSecundaria, but POSTs it to a different
     * path, and the server answers with a Boolean.
     */
    @POST("/taxista/primeiroaceitecategorias")
    void firstAcceptCategory(@Body List<AtualizaCategoriaSecundariaRequest> requestList,
                                     Callback<Boolean> firstAcceptCategory);

    @GET("/Extrato")
    void getExtracts(@Query("prefixoVeiculo") String preffix, RestCallback<List<DTOExtractMonth>> restCallGetExtract);

    @FormUrlEncoded
    @PUT("/taxista/alterarStatus")
    void setStatus(@Field("dummy") Object object,
                   @Query("status") char status,
                   RestCallback<Void> restCallback);

    @GET("/extrato/depositos")
    void getDeposits(RestCallback<List<DTODeposit>> restCallback);

    /**
     * runId is written into the path, so 42 gives /chamada/42/rota, and the route comes back as a
     * single DTOExtractItem.
     */
    @GET("/chamada/{runId}/rota")
    void getRoute(@Path("runId") long runId, RestCallback<DTOExtractItem> restCallback);

    @GET("/chamada/motivoscancelamento")
    void getCancels(RestCallback<List<DTOObjectNamed>> groundIdRestCallback);

    @GET("/PontoInteresse")
    void getInterestPoints(Callback<List<DTOPointInterest>> interestsCallback);

    /**
     * getVersion and getMetadata send the same three query parameters to different paths. A null
     * argument is left out of the query rather than sent empty.
     */
    @GET("/Versao")
    void getVersion(@Query("plataforma") String platform, @Query("ambiente") String environment,
                    @Query("modelo") String model, RestCallback<Integer> intCallback);

    @GET("/metadados")
    void getMetadata(@Query("plataforma") String platform, @Query("ambiente") String environment,
                     @Query("modelo") String model, Callback<Metadata> metadataCallback);

    @GET("/MapaCalor")
    void getHeatMap(@Query("latitude") String latitude, @Query("longitude") String longitude,
                          @Query("distanciaMaxima") int maxDistance, Callback<Object> objectCallback);
}
