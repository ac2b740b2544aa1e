/*
 * Keeps a Messenger link to TalvotecService for one Activity. connect starts the service if it
 * isn't running, waits for it on a background task, requests the bind, and reschedules itself
 * every 100 ms until onServiceConnected stores the Messenger and flushes the queue. send(int,
 * Object) queues through connect while unbound, whereas send(Message) sends only when a Messenger
 * is held and otherwise does nothing. disconnect sets the stopped flag that halts retries and
 * unbinds, and reconnect starts connecting again afterwards. The three flags are shared by the
 * connection callbacks, the retry Runnable and the background task's completion.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import br.com.talvotec.appmobilemotorista.components.TalvotecAsyncTask;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the activity to TalvotecService and delivers Messages through a Messenger. Construction
 * starts connecting at once. The optional message, and each one sent before the binding, is held
 * in pending and sent, in order, when the binding comes up.
 */
public class ServiceUtils {
    /**
     * Wraps the service binder. It is null until the binding and again after the service is lost,
     * and send tests it to choose between sending now and queueing.
     */
    private Messenger mServiceMsgSender;

    final List<Message> pending = new ArrayList<>();

    /**
     * Construction calls connect, which creates a Handler, so it must run on a thread that has a
     * Looper.
     */
    public ServiceUtils(Activity activity) {
        mActivity = activity;
        this.connect(null);
    }

    public ServiceUtils(Activity activity, final Message msg) {
        mActivity = activity;
        this.connect(msg);
    }

    private ServiceConnection mConnService = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServiceMsgSender = new Messenger(binder);
            mBounded = true;
            // Each queued Message is copied and sent in the order it was queued.
            for (Message msg : pending) {
                send(msg);
            }
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the service clears the sender and reconnects immediately; the pending messages
            // were sent at the binding.
            mServiceMsgSender = null;
            mBounded = false;
            connect(null);
        }
    };

    /**
     * mBounded is set only while a binding is live. mBindRequested records that bindService was
     * called, so disconnect unbinds even before onServiceConnected. mStopped, set by disconnect,
     * halts the retry loop and the deferred bind.
     */
    private boolean mBounded = false;
    private boolean mBindRequested = false;
    private boolean mStopped = false;
    private Activity mActivity;

    /**
     * Does nothing once bound. Each call adds msg, when given, to pending.
     */
    private void connect(final Message msg) {

        if (mBounded) {
            return;
        }

        if (msg != null) {
            pending.add(msg);
        }
        mStopped = false;

        // A service that isn't running is started first, and the bind waits until a background
        // task sees it running.
        if (!TalvotecService.isRunning()) {
            mActivity.startService(new Intent(mActivity, TalvotecService.class));

            new TalvotecAsyncTask(mActivity) {

                @Override
                protected void doInBackground() {
                    try {
                        int connection = 0;
                        // Polls every 50 ms up to 100 times, so the wait lasts at most about 5
                        // seconds.
                        while (!TalvotecService.isRunning() && connection < 100) {
                            Thread.sleep(50);
                            connection++;
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                protected void onPostExecute() {
                    // The mStopped check keeps a disconnect made during the wait from being undone
                    // by a late bind.
                    if (!mStopped && TalvotecService.isRunning()) {
                        mActivity.bindService(new Intent(mActivity, TalvotecService.class),
                                mConnService, Context.BIND_AUTO_CREATE);
                        mBindRequested = true;
                    }
                }
            }.start();

        } else {
            mActivity.bindService(new Intent(mActivity, TalvotecService.class),
                    mConnService, Context.BIND_AUTO_CREATE);
            mBindRequested = true;
        }

        // Retries connect every 100 ms on the calling thread's looper until bound, keeping the
        // pending messages.
        Handler repeater = new Handler();
        repeater.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mBounded && !mStopped) {
                    connect(null);
                }
            }
        }, 100);
    }

    /**
     * Builds a Message with what = wat and the given obj. While unbound it hands the message to
     * connect to queue and still returns true; false only comes from a RemoteException.
     */
    public boolean send(int wat, Object obj) {
        Message msg = null;

        msg = Message.obtain (null, wat);
        msg.obj = obj;

        if(mServiceMsgSender != null) {
            try {
                mServiceMsgSender.send(msg);
            } catch (RemoteException e) {
                return false;
            }
        } else {
            connect(msg);
        }

        return true;
    }

    /**
     * Only what and obj are copied into the new Message, so the arg1, arg2, data and replyTo of
     * msg are not sent.
     */
    public boolean send(Message msg) {
        if(mServiceMsgSender != null) {
            try {
                Message m = Message.obtain(null, msg.what);
                m.obj = msg.obj;
                mServiceMsgSender.send(m);
            } catch (RemoteException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Connects again, with the pending messages, when disconnect came before any binding.
     */
    public void reconnect() {
        // The Messenger check makes this a no-op while a link is still held.
        if (mStopped && mServiceMsgSender == null) {
            connect(null);
        }
    }

    /**
     * Unbinds only if a bind was requested, because unbindService on a connection that was never
     * bound throws IllegalArgumentException. Queued messages are kept for a later reconnect.
     */
    public void disconnect() {

        mStopped = true;
        if (mBounded || mBindRequested) {
            mActivity.unbindService(mConnService);
            mBounded = false;
            mBindRequested = false;
        }
    }
}
