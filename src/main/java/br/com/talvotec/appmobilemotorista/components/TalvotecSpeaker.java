/*
 * Wraps Android TextToSpeech so text can be requested right after construction, before the engine
 * has started. The constructor holds a lock that onInit releases. say() waits in a background task
 * for that release, then either speaks or reports the utterance as done. done() shuts the engine
 * down.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

public class TalvotecSpeaker implements TextToSpeech.OnInitListener
{
    /**
     * Setting an utterance ID makes the engine report completion to an
     * OnUtteranceCompletedListener. Every utterance shares the same ID.
     */
    private static HashMap DUMMY_PARAMS = new HashMap();
	static 
	{
        DUMMY_PARAMS.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "theUtId");
	}

    private TextToSpeech tts;
    private Activity activity;
    private ReentrantLock waitForInitLock = new ReentrantLock();

    public TalvotecSpeaker(Activity activity) 
    {
    	this.activity = activity;
        try {
            // The lock is taken before the engine is created, so onInit cannot release it first.
            waitForInitLock.lock();
            this.tts = new TextToSpeech(this.activity.getApplicationContext(), this);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onInit(int status) {
        waitForInitLock.unlock();
    }

    public void say(String text)
    {
    	this.say(text, null, 1);
    }

    public void say(final String text, final TextToSpeech.OnUtteranceCompletedListener whenTextDone, int i)
    {
        new TalvotecAsyncTask(activity) {
            @Override
            protected void doInBackground() {
                // Polls every 100 ms for up to 30000 ms, which is at most 300 checks, and then
                // gives up.
                int timeout = 30000;
                while (waitForInitLock.isLocked()) {
                    try {
                        Thread.sleep(100);
                        timeout -= 100;
                    } catch (Exception _e) {
                        FirebaseCrashlytics.getInstance().recordException(_e);
                    }
                    if (timeout <= 0){
                        break;
                    }

                }
            }

            @Override
            protected void onPostExecute() {
                int value=0;
                if (whenTextDone != null){
                    value = tts.setOnUtteranceCompletedListener(whenTextDone);
                    if (value == -1) {
                        Timber.e("failed to add utterance listener");
                    }
                }
                // Speech happens only when the listener was registered, or none was given, and
                // init has finished. QUEUE_FLUSH drops whatever is still playing. Otherwise the
                // listener is called with a null ID, so callers waiting on it can continue.
                if (value == 0 && !waitForInitLock.isLocked()) {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS);
                } else if (whenTextDone != null) {
                    whenTextDone.onUtteranceCompleted(null);
                }
            }
        }.start();
    }

    public void done() 
    {
        this.tts.shutdown();
    }
}
