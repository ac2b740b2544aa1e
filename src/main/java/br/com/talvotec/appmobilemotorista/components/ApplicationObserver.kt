/*
 * Keeps a stored preference flag in step with lifecycle events. Once registered on a lifecycle
 * owner, it clears the background flag on start and sets it on stop.
 */
package br.com.talvotec.appmobilemotorista.components

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper

class ApplicationObserver(val context: Context) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        PreferenceHelper.setAppBackground(context, false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        PreferenceHelper.setAppBackground(context, true)
    }

}
