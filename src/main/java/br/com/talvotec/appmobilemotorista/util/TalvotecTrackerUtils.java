/*
 * Sends analytics events to Google Analytics through EasyTracker and forwards log lines and
 * exceptions to Crashlytics. A lazily created single instance serves all callers. The shorter
 * logEvent overloads fill in defaults: category "driver2", a null label and a null value. Each one
 * ends in the five-argument version, which builds the event map and sends it. An exception thrown
 * while sending is reported to Crashlytics instead of reaching the caller.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class TalvotecTrackerUtils {
    /**
     * Created on the first getsInstance call and never reset here, so every caller shares one
     * instance.
     */
    private static TalvotecTrackerUtils sInstance;

    public static TalvotecTrackerUtils getsInstance() {
        if(sInstance == null)
            sInstance = new TalvotecTrackerUtils();

        return sInstance;
    }

    /**
     * Action names passed to logEvent; the strings are sent exactly as written. The
     * forgot-password screen uses the three FORGOT ones.
     */
    public static final String ACTION_WIN_RUN = "corrida_sua";
    public static final String ACTION_LOST_RUN = "corrida_outro";
    public static final String ACTION_CHANGE_PASSWORD_SUCCESS = "alterar_senha_sucesso";
    public static final String ACTION_CHANGE_PASSWORD_ERROR = "aterar_senha_falha";
    public static final String ACTION_SET_BUSY_LOGOUT = "ficar_ocupado_desconectar";
    public static final String ACTION_SET_BUSY = "ficar_ocupado_indeterminado";
    public static final String ACTION_SET_BUSY_30 = "ficar_ocupado_30";
    public static final String ACTION_SET_BUSY_FREE_TIME = "ficar_ocupado_livre_tempo";
    public static final String ACTION_SET_FREE = "ficar_ocupado_livre";
    public static final String ACTION_SET_FREE_TIME = "ficar_livre_tempo";
    public static final String ACTION_NOT_NOW = "agora_nao";
    public static final String ACTION_NOT_NOW_BUSY = "agora_nao_ocupado";
    public static final String ACTION_NOT_NOW_FREE = "agora_nao_livre";
    public static final String ACTION_NOT_NOW_TIME = "agora_nao_tempo";
    public static final String ACTION_NOT_NOW_FREE_TIME = "agora_nao_livre_tempo";
    public static final String ACTION_OPEN_RUN = "abrir_corrida";
    public static final String ACTION_OPEN_RUN_SUCCESS = "iniciar_corrida_sucesso";
    public static final String ACTION_OPEN_RUN_ERROR = "iniciar_corrida_falha";
    public static final String ACTION_CANCEL_RUN_SUCCESS = "cancelar_sucesso";
    public static final String ACTION_CANCEL_RUN_ERROR = "cancelar_falha";
    public static final String ACTION_LOGOUT_SUCCESS = "desconectar_sucesso";
    public static final String ACTION_FORGOT_SUCCESS = "esqueci_senha_sucesso";
    public static final String ACTION_FORGOT_INACTIVE = "esqueci_senha_inativa";
    public static final String ACTION_FORGOT_NOT_FOUND = "esqueci_senha_n_encontrado";
    public static final String ACTION_MESSAGE_SUCCESS = "mensagem_sucesso";
    public static final String ACTION_MESSAGE_ERROR = "mensagem_falha";
    public static final String ACTION_CALL_COLAB = "ligar";
    public static final String ACTION_RUN_DETAIL  = "corridas_detalhe";


    /**
     * Uses the fixed category "driver2" with no label and no value.
     */
    public void logEvent(Context context, String action) {
        logEvent(context, "driver2", action, null);
    }

    public void logEvent(Context context, String category, String action) {
        logEvent(context, category, action,null);
    }

    /**
     * Passes a null label, so only the category, action and value are set.
     */
    public void logEvent(Context context, String category, String action, Long value){
        logEvent(context,category,action,null, value);
    }

    public void logEvent(Context context, String category, String action, String label,Long value) {
        try {
            // Fetches the tracker on every call, so callers need no setup beyond passing a
            // Context.
            Tracker easyTracker = EasyTracker.getInstance(context);
            easyTracker.send(MapBuilder
                    .createEvent(category, action, label, value)
                    .build());
        }
        catch (Exception e)
        {
            // The failure is recorded as a non-fatal report and then swallowed, so the tracking
            // call never throws to the screen that made it.
            Crashlytics.logException(e);
        }
    }

    /**
     * Adds a text line to the Crashlytics log, which is attached to later crash reports instead of
     * being sent as an event of its own.
     */
    public void sendCrashlyticsLog(String action)
    {
        Crashlytics.log(action);
    }

    public void sendCrash(Exception ex)
    {
        // Reports the exception as non-fatal, without rethrowing it.
        Crashlytics.logException(ex);
    }
}
