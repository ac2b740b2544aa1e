/*
 * Covers the secure lifecycle (accept, renew, refuse, cancel, read details and terms) and the
 * drivers attached to it (add, update, delete, list), all under one path prefix. Each call is
 * asynchronous and ends in its callback. Every write is a POST with a JSON body and a Void result.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.SecureDetails;
import br.com.talvotec.appmobilemotorista.models.WarrantyTerms;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AcceptSecureRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AddDriverRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DeleteDriverRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AddDriverResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface SecureService {

// ----- methods for secure general activity
    @POST("/Sulamerica/aceitar")
    void acceptSecure(@Body AcceptSecureRequest acceptSecureRequest, Callback<Void> voidCallback);

    @POST("/Sulamerica/renovar")
    void renewSecure(@Body Object empty, Callback<Void> voidCallback);

    @POST("/Sulamerica/recusar")
    void negateSecure(@Body Object empty, Callback<Void> voidCallback);

    @POST("/Sulamerica/cancelar")
    void cancelSecure(@Body Object empty, Callback<Void> voidCallback);

    @GET("/Sulamerica/obter")
    void getSecure(Callback<SecureDetails> secureDetailsCallback);

// ----- methods for secure drivers activity
    @POST("/Sulamerica/condutor/incluir")
    void addDriver(@Body AddDriverRequest addDriverRequest, Callback<Void> voidCallback);

    /**
     * updateDriver reuses AddDriverRequest, so the add and update payloads share one shape.
     */
    @POST("/Sulamerica/condutor/alterar")
    void updateDriver(@Body AddDriverRequest addDriverRequest, Callback<Void> voidCallback);

    @POST("/Sulamerica/condutor/excluir")
    void deleteDriver(@Body DeleteDriverRequest deleteDriverRequest, Callback<Void> voidCallback);

    @GET("/Sulamerica/condutor/listar")
    void loadDrivers(Callback<List<AddDriverResponse>> listCallback);

    @GET("/Sulamerica/termoAceite")
    public void getTerms(Callback<WarrantyTerms> warrantyTermsCallback);

}
