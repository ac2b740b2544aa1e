/*
 * Small UI helpers: one toasts an unrecognized-code message and then runs the caller's reset
 * callback, the other plays the default notification sound.
 */
package br.com.talvotec.appmobilemotorista.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.widget.Toast

fun unrecognizedCode(context: Context, callbackClear: () -> Unit = {}) {
    Toast.makeText(context, "codigo nao reconhecido", Toast.LENGTH_SHORT).show()
    // show() only queues the toast, so the callback runs without waiting for it to appear.
    callbackClear()
}

fun notification(context: Context) {
    // Any failure while resolving or playing the ringtone is swallowed, so callers never see an
    // exception.
    try {
        val sound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val r = RingtoneManager.getRingtone(context.applicationContext, sound)
        r.play()
    }
    catch (ex:Exception){}
}
