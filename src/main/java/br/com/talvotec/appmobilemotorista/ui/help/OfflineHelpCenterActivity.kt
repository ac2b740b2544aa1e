/*
 * Shows the help center in a WebView without checking for a current user. onCreate configures the
 * WebView, loads the start page and installs a client. The client's request hook records help-host
 * Referer values in historyList. Its URL hooks always return true and pass each tapped URL to
 * redirect. onBackPressed walks historyList backwards and reloads the previous page, and
 * isBackPressed keeps that reload from being recorded.
 */
package br.com.talvotec.appmobilemotorista.ui.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.talvotec.appmobilemotorista.R

class OfflineHelpCenterActivity : AppCompatActivity() {

    /**
     * The view is looked up on every access and is only valid after setContentView.
     */
    private val webview_help_center: WebView get() = findViewById(R.id.webview_help_center)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        configWebview()
        loadUrl("https://www.help-center.example/ajuda")

        webview_help_center.webViewClient = object : WebViewClient() {

            // Records visited help pages from the Referer header to drive back navigation
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // The header map is read on the calling thread, and only the map reaches the block
                // posted to the UI thread.
                val headers = request?.requestHeaders
                runOnUiThread {
                    headers?.entries?.let {
                        it.forEach { entry ->
                            if (entry.key.contains("Referer")) {
                                // The raw Referer is used for the /App check. Its %20-to-hyphen
                                // form is what gets compared and stored, so a%20b is kept as a-b.
                                val url = entry.value.trim()
                                if (!isBackPressed) {
                                    // && binds tighter than ||, so a help-host URL is added when
                                    // the list is empty or differs from the last entry. This
                                    // collapses repeated Referers from one page.
                                    if (url.contains("https://help.driver.example") && historyList.isEmpty() || (url.contains("https://help.driver.example") && historyList.last() != url.replace("%20", "-"))) {
                                        historyList.add(url.replace("%20", "-"))

                                    }
                                }

                                // A Referer containing /App empties the history and closes the
                                // activity.
                                if (url.contains("/App")) {
                                    historyList.clear()
                                    finish()
                                }
                            }
                        }
                    }
                    // Cleared after each posted block, so a back press suppresses recording for
                    // only one request.
                    isBackPressed = false
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    val dest: String = request.url?.toString() ?: ""
                    redirect(dest)
                } else {
                    val dest = ""
                    redirect(dest)
                }
                // The WebView never loads the URL itself; redirect decides where it goes.
                return true
            }

            // This is the older String overload. A null url is ignored, but the load is still
            // blocked.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    redirect(url)
                }
                return true
            }
        }

    }

    /**
     * Set by onBackPressed and reset by the next intercepted request.
     */
    private var isBackPressed = false
    /**
     * Visited help pages, with the current page last; each change to it happens on the UI thread.
     */
    private val historyList = kotlin.collections.ArrayList<String>()
    override fun onBackPressed() {
        isBackPressed = true

        // With at most one entry there is nothing to go back to, so the default back action runs.
        if (historyList.size <= 1) {
            historyList.clear()
            super.onBackPressed()

        } else {
            if (historyList.last().contains("/*")) {
                clearHistory(historyList.last().replace("/*", ""))
            }
            historyList.removeAt(historyList.lastIndex)
            // An empty list here means clearHistory found no match, so the default back action
            // runs.
            if (historyList.size > 0) {
                loadUrl(historyList.last())
            } else {
                super.onBackPressed()

            }
        }
    }

    private fun showError() {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
        builder.setTitle(R.string.f_ops)
        builder.setMessage(R.string.f_server_error)
        builder.setPositiveButton(R.string.ok) { _, _ -> onBackPressed() }
        builder.show()
    }

    /**
     * Removes entries from the end down to index 1 until one equals oldHistory. Index 0 always
     * survives.
     */
    private fun clearHistory(oldHistory: String) {
        for (i in historyList.lastIndex downTo 1) {
            if (historyList[i] == oldHistory) {
                return

            } else {
                historyList.removeAt(i)
            }
        }
    }

    private fun loadUrl(urlPath: String) {
        webview_help_center.loadUrl(urlPath)
    }

    private fun redirect(dest: String) {
        // The first match wins, and an empty dest reaches openExternalLinks.
        when {
            dest.contains("/App") -> {
                historyList.clear()
                finish()
            }
            // The prefixes are matched case-sensitively, so TEL: or MAILTO: falls through to
            // openExternalLinks.
            dest.startsWith("tel:") -> {
                openTelephoneCall(dest)
            }
            dest.startsWith("mailto:") -> {
                openEmailApp(dest)
            }
            else -> {
                openExternalLinks(dest)
            }
        }
    }

    /**
     * JavaScript and network loads are allowed, while file-URL pages get no file or cross-origin
     * access.
     */
    private fun configWebview() {
        webview_help_center.settings.loadWithOverviewMode = true
        webview_help_center.settings.useWideViewPort = true
        webview_help_center.settings.builtInZoomControls = false
        webview_help_center.settings.javaScriptEnabled = true
        webview_help_center.settings.blockNetworkLoads = false
        webview_help_center.settings.allowFileAccessFromFileURLs = false
        webview_help_center.settings.allowUniversalAccessFromFileURLs = false
    }

    /**
     * When no app handles the URI, startActivity throws and a toast is shown instead.
     */
    private fun openExternalLinks(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                R.string.browser_not_found,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Hyphens are stripped, so tel:12-34 dials tel:1234. Nothing happens when no dialer resolves.
     */
    private fun openTelephoneCall(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(phone.replace("-", ""))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Only starts when some app resolves SENDTO for the mailto: URI.
     */
    private fun openEmailApp(address: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(address)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
