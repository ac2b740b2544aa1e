/*
 * Declares the card endpoints for Retrofit. Each method sends one HTTP request, returns nothing,
 * and later hands the parsed result or the error to its trailing Callback. Reads are GETs, while
 * card requests and unlocks POST a JSON body and expect nothing back, hence Callback<Void>.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.models.ExtractCardStatus;
import br.com.talvotec.appmobilemotorista.rest.models.CardBalance;
import br.com.talvotec.appmobilemotorista.rest.models.CardExtract;
import br.com.talvotec.appmobilemotorista.rest.models.UnlockCardRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.RequestCardRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CardService {

    @GET("/cartao/saldo")
    void getCardBalance(Callback<CardBalance> cardBalanceCallback);

    @POST("/cartao/solicitar")
    void requestCard(@Body RequestCardRequest requestCardRequest, Callback<Void> voidCallback);

    /**
     * Each argument goes out under its annotated query name, and the booleans are sent as the text
     * true or false. A null date string is left out of the URL. The answer comes wrapped in
     * CardExtract.CardExtractHolder rather than as a bare list.
     */
    @GET("/cartao/extrato")
    void getCardExtract(@Query("DataInicial") String initialDate,
                        @Query("DataFinal") String finalDate,
                        @Query("SomenteLancamentosFuturos") boolean futureLaunches,
                        @Query("SomenteCargasTalvotec") boolean talvotecLoads,
                        Callback<CardExtract.CardExtractHolder> cardExtractCallback);

    @POST("/cartao/desbloquear")
    void unlockCard(@Body UnlockCardRequest unlockCardRequest, Callback<Void> voidCallback);

// ----- methods implemented for ExtractCardStatus
    @GET("/cartao/movimentacoes")
    void getCardStatus(Callback<List<ExtractCardStatus>> cardStatusCallback);

}
