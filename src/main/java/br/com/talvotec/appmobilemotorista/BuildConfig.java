package br.com.talvotec.appmobilemotorista;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "br.com.talvotec.appmobilemotorista";
    public static final String BUILD_TYPE = "release";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final int VERSION_CODE = 5000046;
    public static final String VERSION_NAME = "5.0.46";

    public static final String URL_WS_MOBILE_JSON = "https://core.driverapp.example/api/";
    public static final String URL_WS_MOBILE_TOKEN = "https://core.driverapp.example/";
    public static final String URL_WS_TALVOTEC_PROXY_TO_GOOGLE = "https://proxy.driverapp.example/";

    public static final String PROMO_KEY = "promo_driver";
    public static final String BANNER_KEY = "campaign_android_taxista";
    public static final String POP_UP_HOME_KEY = "pop_up_home";

    public static final String URL_WEB_TAXISTA = "https://webview.driverapp.example";

    public static final String URL_WS_PING_JSON = "https://ping.driverapp.example/api/";
    public static final String URL_STOU_OFFLINE_HELP = "https://www.offline-help.example/ajuda";
    public static final String URL_CHATBOT = "https://www.driverapp.example/chatbot.html";

    public static final String URL_WS_ROUTING_JSON = "https://tracking.driverapp.example/api/";
    public static final String URL_WS_TAXIMETER = "https://meter.driverapp.example/";

    public static final String VERSION_DRIVER = "version_driver_android";

    public static final String GRAPHQL_URI = "https://ride.api.driverapp.example/secure/graphql";

    public static final String IS_VISIBILITY_BTN_LOCATION = "is_visibility_btn_location";
    public static final String TALVOTEC_TAXISTA_VERSION_NAME = "5.0.46";
    public static final String VERSION_CODE_KEY = "version_taxista";

    public static final String UX_CAM_RECORDING = "ux_cam_record";
    public static final String URL_WS_TRACKING_JSON = "https://tracking.driverapp.example/api/";
    public static final String URL_WEB_TALVOTEC_HELP = "https://help.driverapp.example";
    public static final String URL_TALVOTEC_REGISTER = "https://register.driverapp.example/api";
    public static final boolean OFFLINE_PAYMENT = false;
    public static final String URL_TALVOTEC_LOG = "https://logs.driverapp.example";
    public static final String URL_ZENDESK = "https://support-api.driverapp.example/";


}
