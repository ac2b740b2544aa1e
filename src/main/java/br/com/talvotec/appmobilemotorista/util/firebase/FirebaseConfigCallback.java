package br.com.talvotec.appmobilemotorista.util.firebase;

/**
 * Receives a Remote Config value once the fetch has finished: first as text, then read as a
 * boolean. Each caller uses the form its key holds.
 */
public interface FirebaseConfigCallback {
    void onFinish(String value);

    void onFinish(Boolean value);
}
