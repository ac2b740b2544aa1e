package br.com.talvotec.appmobilemotorista.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A background job tied to a screen: start() runs doInBackground() on a new worker thread, then
 * onPostExecute() on the main thread.
 */
public abstract class TalvotecAsyncTask {

    /**
     * The screen the job belongs to. Private, so it never hides a field of the caller's own class
     * inside the anonymous subclasses.
     */
    private final Activity activity;

    public TalvotecAsyncTask(Activity activity) {
        this.activity = activity;
    }

    protected abstract void doInBackground();

    protected abstract void onPostExecute();

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }, "TalvotecAsyncTask").start();
    }

    /**
     * Sleeps the worker thread for ms milliseconds; an interrupt ends the pause early.
     */
    protected void pauseFor(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
