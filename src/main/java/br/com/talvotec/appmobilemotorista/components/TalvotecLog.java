/*
 * Sends a TalvotecLogResponse to the remote log service through the shared TalvotecLogAPIClient
 * and records the outcome with Timber, so callers fire and forget.
 */
package br.com.talvotec.appmobilemotorista.components;

import br.com.talvotec.appmobilemotorista.models.TalvotecLogResponse;
import br.com.talvotec.appmobilemotorista.rest.TalvotecLogAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;

import retrofit.client.Response;

import timber.log.Timber;

public class TalvotecLog {
    
    /**
     * Predefined message texts. They are public and not final, so any code can reassign them.
     */
    public static String OFFER_RUN_SHOW = "Oferta de corrida exibida na tela";
    public static String GET_OFFER_RUN = "Oferta de corrida aceita";
    public static String RECUSE_OFFER_RUN = "Oferta de corrida rejeitada";
    public static String USER_LIVING_APP = "Usu\u00e1rio saiu do aplicativo";
    public static String USER_COME_BACK = "Usu\u00e1rio voltou para o aplicativo";

    public static void log(TalvotecLogResponse talvotecLogResponse) {
        // The call returns at once. Success logs the response body at info level, and failure logs
        // the RestError description at error level.
        TalvotecLogAPIClient.getInstance().log(talvotecLogResponse, new RestCallback<String>() {
            @Override
            public void successApi(String s, Response r) {
                Timber.i(r.getBody().toString());
            }

            @Override
            public void failure(RestError restError) {
                Timber.e(restError.getDescription());
            }
        });
    }

}
