/*
 * Hosts the online help center in a WebView and keeps its own back stack of help pages. onCreate
 * configures the WebView, shows an error dialog and stops when Global has no current user, and
 * otherwise loads the start page and installs a client. The client's request hook appends
 * help-host Referer values to historyList. Its URL hooks always return true and hand each tapped
 * URL to redirect. onBackPressed pops historyList and reloads the new top page, and isBackPressed
 * stops that reload from being recorded again.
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
import br.com.talvotec.appmobilemotorista.components.Global
import br.com.talvotec.appmobilemotorista.models.User

class HelpCenterActivity : AppCompatActivity() {

    /**
     * The view is looked up on every access, so it only works after setContentView, which is why
     * configWebview runs after it.
     */
    private val webview_help_center: WebView get() = findViewById(R.id.webview_help_center)

    // The WebView is configured before any load. Without a current user, an error dialog is shown and
    // nothing is loaded.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        configWebview()

        val user: User? = Global.getInstance().currentUser

        if (user == null) {
            showError()
            return
        }

        val taxistaName =
            user.name!!.trim().replace(" ", "-")
        val taxistaId = user.userId
        val driverGuid = user.driverGuid
        val driverGuidSize = driverGuid?.length

        loadUrl("https://www.help-center.example/ajuda")

        webview_help_center.webViewClient = object : WebViewClient() {

            // Records visited help pages from the Referer header to drive back navigation
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // This runs for every resource request, subresources included, off the UI thread,
                // so the work is posted to it. Each request's Referer header is examined.
                runOnUiThread {
                    // A null request or null header map skips the loop. The key test is a
                    // substring match, so any header name containing Referer counts.
                    request?.requestHeaders?.entries?.let {
                        it.forEach { entry ->
                            if (entry.key.contains("Referer")) {
                                // Each %20 becomes a hyphen, so a Referer ending in a%20b is
                                // stored and compared as a-b.
                                val url = entry.value.trim().replace("%20", "-")
                                // Nothing is recorded while a back press is pending, so the
                                // requests from the reload that onBackPressed starts do not push
                                // pages back onto historyList.
                                if (!isBackPressed) {
                                    // && binds tighter than ||, so a help-host URL is added when
                                    // the list is empty or when it differs from the last entry.
                                    // Repeated Referers from one page's subresources therefore
                                    // collapse into a single entry.
                                    if (url.contains("https://help.driver.example") && historyList.isEmpty() || (url.contains("https://help.driver.example") && historyList.last() != url)) {
                                        historyList.add(url)

                                    }
                                }

                                // A Referer containing /App closes the help center, the same as
                                // the /App branch in redirect.
                                if (url.contains("/App")) {
                                    historyList.clear()
                                    finish()
                                }
                            }
                        }
                    }
                    // This runs after every intercepted request, so only the first request handled
                    // after a back press is skipped.
                    isBackPressed = false
                }
                // Returning the default response lets the request load unchanged; the hook only
                // observes.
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
                // The WebView never loads the tapped URL itself; redirect decides where it goes.
                return true
            }

            // This is the older String overload. A null url does nothing, but the load is still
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
     * Set by onBackPressed and cleared by the next intercepted request.
     */
    private var isBackPressed = false
    /**
     * Help-page URLs in visit order, with the current page last. Every method that changes the
     * list runs on the UI thread.
     */
    private val historyList = kotlin.collections.ArrayList<String>()
    override fun onBackPressed() {
        isBackPressed = true

        // With one entry or none there is no earlier help page, so the list is emptied and the
        // default back action runs.
        if (historyList.size <= 1) {
            historyList.clear()
            super.onBackPressed()

        } else {
            if (historyList.last().contains("/*")) {
                clearHistory(historyList.last().replace("/*", ""))
            }
            historyList.removeAt(historyList.lastIndex)
            // If clearHistory left a single entry, the removal empties the list and the default
            // back action runs.
            if (historyList.size > 0) {
                loadUrl(historyList.last())
            } else {
                super.onBackPressed()

            }
        }
    }


    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK goes through onBackPressed,
     * which with an empty historyList runs the default back action.
     */
    private fun showError() {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
        builder.setTitle(R.string.f_ops)
        builder.setMessage(R.string.f_server_error)
        builder.setPositiveButton(R.string.ok) { _, _ -> onBackPressed() }
        builder.show()
    }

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
        // Checks are made in this order and the first match wins. An empty dest reaches
        // openExternalLinks.
        when {
            dest.contains("/App") -> {
                historyList.clear()
                finish()
            }
            dest.startsWith("tel:", ignoreCase = true) -> {
                openTelephoneCall(dest)
            }
            dest.startsWith("mailto:", ignoreCase = true) -> {
                openEmailApp(dest)
            }
            else -> {
                openExternalLinks(dest)
            }
        }
    }

    /**
     * JavaScript and network loads are allowed, while pages from file URLs get neither file access
     * nor cross-origin access.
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
     * When no app can handle ACTION_VIEW for this URI, startActivity throws and a short toast is
     * shown instead.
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
     * Hyphens are stripped first, so tel:12-34 becomes tel:1234. ACTION_DIAL only opens the
     * dialer, and nothing happens when no app resolves the intent.
     */
    private fun openTelephoneCall(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(phone.replace("-", ""))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * The mailto: URI is passed as-is. Nothing happens when no app resolves the intent.
     */
    private fun openEmailApp(address: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(address)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
