/*
 * Shows a web insurance page for the current driver in a WebView and leaves the screen when that
 * page signals it is finished. onViewCreated configures the WebView and loads a start page keyed
 * by the driver's GUID. It then installs a WebViewClient that inspects every outgoing request.
 * When a Referer header contains "/App", backToMap moves to the UI thread and presses back once,
 * guarded by returnedToMap.
 */
package br.com.talvotec.appmobilemotorista.ui.secure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import br.com.talvotec.appmobilemotorista.R
import br.com.talvotec.appmobilemotorista.components.Global

class SulAmericaInsuranceFragment : Fragment() {

    /**
     * Set once the page has asked to return, so later matching requests don't press back again;
     * reset in onViewCreated because the fragment can outlive its view.
     */
    private var returnedToMap = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_extract, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mWebView: WebView = view.findViewById(R.id.webViewExtract)
        returnedToMap = false

        mWebView.settings.loadWithOverviewMode = true
        mWebView.settings.useWideViewPort = true
        mWebView.settings.builtInZoomControls = false
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.blockNetworkLoads = false
        mWebView.settings.allowFileAccessFromFileURLs = false
        mWebView.settings.allowUniversalAccessFromFileURLs = false

        val global: Global = Global.getInstance()

        // The driver GUID from Global's current user becomes a path segment of the start page.
        mWebView.loadUrl("https://webview.example/car-insurance/init/${global.currentUser.driverGuid}/0")

        // Force links and redirects to open in the WebView instead of in a browser
        mWebView.webChromeClient = WebChromeClient()
        mWebView.webViewClient = object : WebViewClient()
        {
            // Runs on a WebView worker thread for every resource request, not only navigations; it
            // only observes and hands each request back to default handling.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {

                // A request whose Referer points at "/App" means the page asked to go back to the app
                request?.apply {
                    requestHeaders?.apply {
                        this.entries.forEach { entry -> run {
                            // Both checks are case-sensitive substring matches, so a Referer such
                            // as ".../App/done" also triggers the return.
                            if (entry.key.contains("Referer"))
                                if (entry.value.trim().contains("/App"))
                                    backToMap()
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
    }

    private fun backToMap(){
        // onBackPressed needs the main thread, and doing the check-and-set there keeps concurrent
        // requests from both passing the guard.
        activity?.runOnUiThread {
            // If three resources all carry the Referer, the first sets the flag and presses back,
            // and the other two return here.
            if (returnedToMap) return@runOnUiThread
            returnedToMap = true
            activity?.onBackPressed()
        }
    }
}
