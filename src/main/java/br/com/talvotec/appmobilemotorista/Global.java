package br.com.talvotec.appmobilemotorista;

import android.app.Application;
import android.content.Intent;

import br.com.talvotec.appmobilemotorista.service.TalvotecService;

/**
 * Holds a static reference to itself so code without a Context can reach the application.
 */
public class Global extends Application {

    private static Global instance;

    // Returns the application instance
    public static Global getInstance() {
        return instance;
    }

    public Global() {
        // Set in the constructor rather than onCreate, so getInstance is non-null before onCreate
        // runs.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Starts the service once for each process start, when the platform allows it.
        Intent iService = new Intent(this, TalvotecService.class);
        try {
            startService(iService);
        } catch (IllegalStateException e) {
            // Not allowed while the app is in the background on Android 8 and later.
        }
    }
}
