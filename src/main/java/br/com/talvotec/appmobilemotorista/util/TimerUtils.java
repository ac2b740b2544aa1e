/*
 * Wraps java.util.Timer to call OnTimeReached.timeReached after startDelay ms and then every
 * timerInterval ms, by default 0 and 5000. With indeterminate false it stops after the first call,
 * which makes a one-shot timer. If an Activity is given, the callback runs on its UI thread;
 * otherwise it runs on the Timer thread. Starting creates a Timer only when none exists and
 * stopping cancels it and sets it to null, both synchronized on this instance.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {
    private static final String TAG = "TimerUtils";

    /**
     * Non-null only between a start and a stop; this is the test for whether the timer was already
     * started.
     */
    private Timer timer;
    private TimerTask timerTask;

    Activity mActivity;
    Context mContext;

    OnTimeReached onTimeReached;

    /**
     * Both are in milliseconds and are read when the task is scheduled, so a change applies at the
     * next start or restartTimer.
     */
    int timerInterval = 5000;
    int startDelay = 0;

    boolean indeterminate = false;
    /**
     * Read from other threads, hence volatile. setRunning changes only this flag, not the Timer.
     */
    volatile boolean running = false;

    public interface OnTimeReached {
        void timeReached();
    }

    public TimerUtils(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public TimerUtils(Context context, Activity activity, boolean indeterminate) {
        mContext = context;
        mActivity = activity;
        this.indeterminate = indeterminate;
    }


    public void startTimer(OnTimeReached onTime) {
        this.onTimeReached = onTime;
        callInfoUpdateTimer();
    }

    public void stopTimer() {
        cancelCallInfoUpdate();
    }

    /**
     * Reuses the last callback, which is how new interval or delay settings take effect.
     */
    public void restartTimer() {
        stopTimer();
        startTimer(onTimeReached);
    }

    protected void callInfoTimerTask() {

        if (mActivity != null) {
            timerTask = new TimerTask() {
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            onTimeReached.timeReached();
                            // The one-shot stop happens on the UI thread after the callback has
                            // run.
                            if (!indeterminate) {
                                stopTimer();
                            }
                        }
                    });

                }
            };
        } else {
            timerTask = new TimerTask() {
                public void run() {
                    // Without an Activity the one-shot stop runs before the callback, under the
                    // lock. The timerTask == this check keeps a task from an earlier Timer from
                    // stopping one started later by a restart.
                    if (!indeterminate) {
                        synchronized (TimerUtils.this) {
                            if (timer != null && timerTask == this) {
                                stopTimer();
                            }
                        }
                    }
                    // Runs on the Timer thread, outside the lock.
                    onTimeReached.timeReached();
                }
            };
        }
    }

    private synchronized void callInfoUpdateTimer() {

        try {
            // A second start while running only replaces onTimeReached, which the running task
            // reads each time it fires.
            if (timer == null) {
                running = true;
                timer = new Timer();
                callInfoTimerTask();
                timer.schedule(timerTask, startDelay, timerInterval);
            }
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * running goes false first. With no Timer started, timer.cancel() throws, and the exception is
     * caught and sent to Crashlytics.
     */
    private synchronized void cancelCallInfoUpdate() {

        try {
            running = false;
            // Cancel lets a run already in progress finish but schedules no more, and purge
            // removes the cancelled tasks from the queue.
            timer.cancel();
            timer.purge();
            timer = null;
            timerTask.cancel();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getTimerInterval() {
        return timerInterval;
    }

    public void setTimerInterval(int timerInterval) {
        this.timerInterval = timerInterval;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }
}
