package br.com.talvotec.appmobilemotorista.gcm;

public class Config {

    public static final String GCM_INTENT = "br.com.talvotec.appmobilecolaborador.gcm";
    /**
     * Also used as the notification id in TalvotecFirebaseMessagingService, so both share one slot.
     */
    public static final int GCM_NOTIF = 10310;
    public static final int GCM_NOTIF_MSG = 10311;

    public static boolean GCM_HANDLED = false;
}
