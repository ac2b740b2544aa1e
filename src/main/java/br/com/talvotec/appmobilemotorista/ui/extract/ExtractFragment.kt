/*
 * Shows the signed-in user's list of performed runs in a WebView. The layout is inflated in
 * onCreateView, and the WebView is configured and loaded in onViewCreated, once the view hierarchy
 * exists. The page address is built from the token held by the Global singleton.
 */
package br.com.talvotec.appmobilemotorista.ui.extract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import br.com.talvotec.appmobilemotorista.R
import br.com.talvotec.appmobilemotorista.components.Global

class ExtractFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_extract, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val extractWebView: WebView = view.findViewById(R.id.webViewExtract)
        extractWebView.settings.loadWithOverviewMode = true
        extractWebView.settings.useWideViewPort = true
        extractWebView.settings.builtInZoomControls = false
        extractWebView.settings.javaScriptEnabled = true
        // The user id goes into the path and the access token into the token query parameter. Both
        // are read from Global when the view is created.
        val url = "https://driver-webview.example/performed-runs/list/" + Global.getInstance().token!!.userId + "?token=" + Global.getInstance().token?.accessToken
        extractWebView.loadUrl(url)
        extractWebView.webViewClient = ClientWebView(requireActivity())
    }
}
