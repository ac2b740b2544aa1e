/*
 * Plays short raw sound resources through a single MediaPlayer held by a lazily created shared
 * instance, and can vibrate for a given time. Each playSound stops and releases the previous
 * player before creating the next, so a new sound cuts off the one still playing.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import br.com.talvotec.appmobilemotorista.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SoundUtils {
    private static SoundUtils sInstance = null;


    MediaPlayer mediaPlayer;
    public SoundUtils() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards. The public
     * constructor still allows separate instances, each with its own player.
     */
    public static SoundUtils getsInstance() {
        if(sInstance == null) {
            sInstance = new SoundUtils();
        }

        return sInstance;
    }

    public void playSound(Context context, int soundRes) {
        if (context == null) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // MediaPlayer.create returns null when it fails, and the resulting exception on start
            // is caught and reported to Crashlytics.
            mediaPlayer = MediaPlayer.create(context, soundRes);
            mediaPlayer.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void playCallingSound(Context context) {
        playSound(context, R.raw.calling);
    }

    /**
     * Starts the sound and a vibration of timeout milliseconds together.
     */
    public void playCallingSound(Context context, long timeout) {
        playCallingSound(context);
        vibrate(context, timeout);
    }

    public void playWinCallSound(Context context) {
        playSound(context, R.raw.win_run);
    }

    public void playLostCallSound(Context context) {
        playSound(context, R.raw.cancel_run);
    }

    /**
     * Uses the same resource as playLostCallSound.
     */
    public void playCancelCallSound(Context context) {
        playSound(context, R.raw.cancel_run);
    }

    public void playEndRunSound(Context context) {
        playSound(context, R.raw.end_run);
    }

    /**
     * timeout is in milliseconds. A null Context or an absent vibrator service does nothing.
     */
    public void vibrate(Context context, long timeout) {
        if (context == null) {
            return;
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        vibrator.vibrate(timeout);
    }

}
