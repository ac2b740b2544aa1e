package br.com.talvotec.appmobilemotorista.components;

import android.app.Service;

/**
 * Abstract base for services. getGlobal returns the static Global instance, which is null until
 * the application is constructed.
 */
public abstract class TalvotecService extends Service {

    ///Return the instance of the global application
    public Global getGlobal() {
        return Global.getInstance();
    }

    /** Message code to register a client. */
    public static final int MSG_REGISTER_CLIENT = 1;
    /** Message code to unregister a client. */
    public static final int MSG_UNREGISTER_CLIENT = 2;
    /** Message code for when no location is available. */
    public static final int MSG_NO_LOCATION = 3;
    /** Message code for when no gms service is available. */
    public static final int MSG_NO_GMS = 4;

    //flag status isRunning
    private static boolean isRunning = false;

    /**
     * The flag is static, so it is shared by every instance and subclass.
     */
    public static boolean isRunning(){
        return isRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

}
