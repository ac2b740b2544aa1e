/*
 * Holds the action string shared by senders and receivers of the notification broadcast.
 */
package br.com.talvotec.appmobilemotorista.util

class Constants {
    companion object {
        const val BROADCAST_NOTIFICATION = "br.com.talvotec.appmobilemotorista.util.BROADCAST_NOTIFICATION"
    }
}
