/*
 * Shows a web page inside this screen, with a toolbar whose title and page URL come from the
 * launching intent's extras. onCreate must set the layout before reading the extras, because the
 * toolbar and web view setup both look up views in it. If the intent has no extras, neither step
 * runs. The toolbar's home button goes back.
 */
package br.com.talvotec.appmobilemotorista.ui.myaccount

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.talvotec.appmobilemotorista.R

class InvoiceActivity : AppCompatActivity() {

    companion object {
        /**
         * Extra keys callers put on the launching intent; a missing title falls back to an empty
         * string.
         */
        const val URL_WEBVIEW: String = "url"
        const val TOOLBAR_TITLE: String = "toolbarTitle"
    }

    private var urlWebView: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)
        getExtra()
    }

    private fun getExtra() {
        val intent = intent
        val extras = intent.extras

        if(extras != null){
            urlWebView = extras.getString(URL_WEBVIEW)
            val title = extras.getString(TOOLBAR_TITLE, "")
            setActionBar(title)
            bindWebView()
        }
    }


    private fun setActionBar(title: String) {
        var toolbar: Toolbar ? = findViewById(R.id.app_toolbar)
        // The `!!` throws a NullPointerException if the layout has no view with this id.
        toolbar!!.setTitle(title)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            var actionbar: ActionBar? = supportActionBar
            actionbar!!.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun bindWebView() {
        val url = urlWebView

        // A missing URL extra leaves the web view unloaded.
        if(url != null){

            val webView : WebView? = findViewById(R.id.webViewInvoice)

            if(webView != null) {
                val settings = webView.settings
                settings.javaScriptEnabled = true
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                settings.blockNetworkLoads = false
                settings.allowFileAccessFromFileURLs = false
                settings.allowUniversalAccessFromFileURLs = false
                webView.loadUrl(url)
                // This is a static setting, so it applies to every WebView in the app process, not
                // just this one.
                WebView.setWebContentsDebuggingEnabled(false)
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }

        // Home triggers going back, but the call still falls through to super, and its result is
        // what gets returned.
        return super.onOptionsItemSelected(item)
    }
}
