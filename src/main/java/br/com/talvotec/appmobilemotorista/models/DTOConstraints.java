/*
 * Collects app-wide constants: a log tag, base addresses for several web services, the Retrofit
 * log level in use, and two thresholds for a run dialog.
 */
package br.com.talvotec.appmobilemotorista.models;

import retrofit.RestAdapter;

/**
 * Classe Model DTOConstraints
 */

public class DTOConstraints {

    public static final String TAG = "AppMobileMotorista";

    /**
     * The terms and contract addresses end with an open query parameter, so callers append the
     * document id directly to the string.
     */
    public static final String URL_TERMS = "https://www.fleet.example/wsmotoristamobile/appMotorista/Termo.aspx?idTermo=";
    public static final String URL_CONTRACT = "https://www.fleet.example/wsmotoristamobile/appMotorista/Contrato.aspx?idContrato=";
    public static final String URL_WS_MOBILE_JSON = "https://core-apptaxista.fleet.example/api/";
    public static final String URL_WS_MOBILE_TOKEN = "https://core-apptaxista.fleet.example/";
    public static final String URL_CEP = "http://cep.republicavirtual.com.br/";
    public static final String URL_WS_TALVOTEC_GOOGLE_PROXY = "https://wpx.fleet.example/";
    /**
     * Routing and tracking use the same base address.
     */
    public static final String URL_WS_ROUTING = "https://tracking.fleet.example/api/";
    public static final String URL_WS_PING = "https://ping-apptaxista.fleet.example/api/";
    public static final String URL_WS_TAXIMETER = "https://tmeter.fleet.example/";
    public static final String URL_WS_TRACKING = "https://tracking.fleet.example/api/";

    // URL of the register config microservice
    public static final String URL_TALVOTEC_REGISTER_CONFIG = "https://register.driver.fleet.example/api";

    public static final RestAdapter.LogLevel DEBUG_LOG_LEVEL = RestAdapter.LogLevel.FULL;
    public static final RestAdapter.LogLevel RELEASE_LOG_LEVEL = RestAdapter.LogLevel.NONE;

    /**
     * Set to the release level NONE; pointing it at DEBUG_LOG_LEVEL makes Retrofit log full
     * requests and responses, headers and bodies included.
     */
    public static final RestAdapter.LogLevel LOG_LEVEL = RELEASE_LOG_LEVEL;

    /**
     * Minimum distance for the run dialog; its unit is not fixed here.
     */
    public static final long RUN_DIALOG_MIN_DISTANCE = 100;
    /**
     * Five minutes in milliseconds: 1000 × 60 × 5 = 300000.
     */
    public static final long RUN_DIALOG_TIME_OUT = 1000 * 60 * 5;

}
