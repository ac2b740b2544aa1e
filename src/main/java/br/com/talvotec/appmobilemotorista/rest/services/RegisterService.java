/*
 * Groups the sign-up calls: registering the user, posting personal, vehicle, financial and
 * residential data, uploading document files, validating the unique document and submitting for
 * approval, each answered with ValidateRequest. Lookups return the country's UniqueDocument
 * definition, the bank list and the driver's current data. Every call is asynchronous and finishes
 * in its callback.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.models.requests.RegisterRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.ValidateDocumentRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriveVehicleData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverFinancialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverResidentialData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.UniqueDocument;
import br.com.talvotec.appmobilemotorista.rest.models.responses.ValidateRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface RegisterService {

    @GET("/cadastro/status-documentos")
    void getDocumentStatus(Callback<Void> callback);

    @POST("/cadastro/usuario")
    void registerUser(@Body RegisterRequest registerRequest, Callback<ValidateRequest> callback);

    /**
     * Sent as multipart, with the type id as one part and the file as another. The caller supplies
     * the path text separately from the type part, for example 3 and "3" to keep them alike.
     */
    @Multipart
    @POST("/cadastro/upload/{document_type}")
    void uploadFile(@Part("TipoDocumentoId") Integer documentType,
                      @Part("Arquivo") TypedFile file, @Path("document_type") String path,
                      Callback<ValidateRequest> callback);

    @POST("/cadastro/dadospessoais")
    void updatePersonalInfos(@Body RegisterRequest registerRequest, Callback<ValidateRequest> callback);

    @POST("/cadastro/dadosveiculo")
    void updateVehicleInfos(@Body DriveVehicleData driveVehicleData, Callback<ValidateRequest> callback);

    @POST("/cadastro/dadosfinanceiro")
    void updateFinancialInfos(@Body DriverFinancialData driverFinancialData, Callback<ValidateRequest> callback);

    @POST("/cadastro/dadosresidenciais")
    void updateResidentialInfos(@Body DriverResidentialData driverResidentialData, Callback<ValidateRequest> callback);

    @GET("/taxista/dadosatuais")
    void getActualData(Callback<DriverData> callback);

    @POST("/cadastro/enviarparaaprovacao")
    void sendToApproval(@Body Object obj, Callback<ValidateRequest> callback);

    /**
     * The UniqueDocument answer carries the document's name, mask and regex for the given country
     * id.
     */
    @GET("/cadastro/documentoUnico/{country_id}")
    void getUniqueDocument(@Path("country_id") long countryId, Callback<UniqueDocument> uniqueDocumentCallback);

    @POST("/cadastro/validardocumentounico")
    void validateDocument(@Body ValidateDocumentRequest validateDocumentRequest, Callback<ValidateRequest> objectCallback);

    @GET("/banco")
    void getDisponibleBanks(Callback<List<BaseDriverResponse>> listCallback);

}
