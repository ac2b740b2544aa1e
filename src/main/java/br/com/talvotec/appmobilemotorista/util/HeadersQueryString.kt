/*
 * Turns a URL string into one that carries the app's request headers as query parameters. The
 * extension reads shared state: the token from the Global singleton, and the mocked flag, call id
 * and device UUID from preferences under the keys at the end. It appends Authorization, User-Agent
 * and X-Device-Id, plus X-Ride-Id when there is a ride.
 */
package br.com.talvotec.appmobilemotorista.util

import br.com.talvotec.appmobilemotorista.BuildConfig
import android.net.Uri
import android.os.Build

import br.com.talvotec.appmobilemotorista.components.Global
import br.com.talvotec.appmobilemotorista.models.Token

import java.util.Locale

import okhttp3.internal.Version

// Appends the request headers to the URL as query parameters
fun String.addHeaders(): String {
    var mockedKey: String = ""
    // IS_MOCKED only goes inside the User-Agent value; it never becomes a parameter of its own.
    if (PreferenceUtils.isMocked(Global.getInstance(), DRIVER_MOCKED)) mockedKey = "; IS_MOCKED"
    val callId = PreferenceUtils.getCallId(Global.getInstance(), DRIVER_CALLID)
    val token: Token = Global.getInstance().token

    // buildUpon keeps any query already in the string; Uri.Builder encodes each appended value and
    // adds it after the existing ones.
    val builder = Uri.parse(this).buildUpon()

    builder.appendQueryParameter("Authorization", "bearer ${token.accessTokenJwt}").run {
        appendQueryParameter("User-Agent", "Talvotec.Driver.Android/${BuildConfig.VERSION_NAME} (Android  ${Build.VERSION.SDK_INT}; ${Build.MODEL}; ${Locale.getDefault().toString().replace("_", "-")} $mockedKey) ${Version.userAgent()}\"").run {
            appendQueryParameter("X-Device-Id", PreferenceHelper.getUuid(Global.getInstance())).run {
                // A callId of 0 gives three parameters; a callId of 42 adds a fourth,
                // X-Ride-Id=42.
                if (callId > 0L) appendQueryParameter("X-Ride-Id", callId.toString())
                builder.build()
                return builder.toString()
            }
        }
    }
}

/**
 * Preference keys passed to PreferenceUtils for the mocked flag and the current call id.
 */
const val DRIVER_MOCKED = "driver_mocked"
const val DRIVER_CALLID = "driver_callid"
