/*
 * Shows the password-reset web page and closes the activity as soon as a request's Referer
 * contains "/App". The WebView settings allow JavaScript and network loads but block file-URL
 * access before the page is loaded.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import br.com.talvotec.appmobilemotorista.R

class ForgotPasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        findViewById<WebView>(R.id.webview_forgot_password).settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            javaScriptEnabled = true
            blockNetworkLoads = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        findViewById<WebView>(R.id.webview_forgot_password).loadUrl("https://taxista-webview.example/my-account/forgot-password")

        findViewById<WebView>(R.id.webview_forgot_password).webViewClient = object : WebViewClient() {
            // Called for every resource the page loads, off the UI thread. The headers are only
            // watched, and the default result lets the WebView load everything as usual.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                request?.requestHeaders?.entries?.forEach { entry ->
                    if (entry.key.contains("Referer")) {
                        val reference = entry.value.trim()
                        // Any Referer containing "/App" ends the activity. Several requests
                        // carrying the same Referer can each reach this call.
                        if (reference.contains("/App")) {
                            finish()
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }
        }

    }
}
