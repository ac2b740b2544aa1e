/*
 * Shows the driver's account web pages in a WebView and reacts to the requests those pages make.
 * The Referer of each intercepted request is recorded in historyList when it is on the account
 * host and differs from the last entry. This list works as an app-side back stack that backPage
 * walks, instead of the WebView's own history. A Referer containing "selfie" opens
 * FaceTrackerActivity, whose result either uploads the saved image through sendPicture or steps
 * back. PDF requests made from document pages go to an external viewer.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import br.com.talvotec.appmobilemotorista.R
import br.com.talvotec.appmobilemotorista.components.Global
import br.com.talvotec.appmobilemotorista.rest.NewDriverAPIClient
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback
import br.com.talvotec.appmobilemotorista.rest.models.RestError
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverPhotoRequest
import br.com.talvotec.appmobilemotorista.ui.cadastro.faceDetection.FaceTrackerActivity
import br.com.talvotec.appmobilemotorista.util.LoadingUtils
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper
import retrofit.client.Response
import timber.log.Timber

class DriverProfileFragment : Fragment() {
    /**
     * Taken from the last path segment of the first selfie Referer, e.g. one ending in
     * "/selfie/42" gives "42". It is kept for every later upload and never reset.
     */
    private var driverId: String? = null
    private lateinit var profileWebview: WebView
    /**
     * Set by backPage so that the next posted batch of headers is skipped entirely: nothing is
     * recorded and no selfie or PDF action runs.
     */
    private var isBackPressed: Boolean = false
    /**
     * True while FaceTrackerActivity is open, so repeated selfie Referers do not launch it again.
     * It is cleared in onActivityResult.
     */
    private var isGettingSelfie: Boolean = false
    /**
     * App-managed back stack of account-host Referers with no two equal neighbours. The last
     * element is treated as the page currently shown.
     */
    private val historyList: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_extract, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profileWebview = view.findViewById(R.id.webViewExtract)

        configWebview()
        // The "/init/" start page for the current user's driverGuid. backPage treats it as the
        // root and never steps back past it.
        loadUrl("https://taxista-webview.example/my-account/init/${Global.getInstance().currentUser.driverGuid}")
        profileWebview.settings.loadWithOverviewMode = true
        profileWebview.settings.useWideViewPort = true
        profileWebview.settings.builtInZoomControls = false

        profileWebview.settings.javaScriptEnabled = true

        profileWebview.clearHistory()
        profileWebview.clearFormData()
        profileWebview.clearCache(true)

        profileWebview.webViewClient = object : WebViewClient() {
            // WebView calls this for every resource a page loads, off the UI thread, so the work is
            // posted to the UI thread. Many requests can carry the same Referer, which is why
            // entries are deduplicated and the selfie launch is guarded.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // This is the resource being fetched, not the page. It is used only for the PDF
                // check and is captured before the work is posted.
                val url = request?.url
                activity?.runOnUiThread {
                    request?.requestHeaders?.entries?.forEach { entry ->
                        if (entry.key.contains("Referer")) {
                            val reference = entry.value.trim()

                            // Right after backPage, one posted batch is ignored.
                            if (!isBackPressed) {
                                //Verifica se é uma Url diferente da anterior para guardar
                                if ((reference.contains("https://taxista-webview.example") && historyList.isEmpty()) || (reference.contains(
                                        "https://taxista-webview.example"
                                    ) && historyList.last() != reference)
                                ) {
                                    historyList.add(reference)
                                }
                                Timber.i("url selfie: $reference")

                                if (reference.contains("selfie") && !isGettingSelfie) {
                                    //ABRIR O FACETRACKERACTIVITY
                                    isGettingSelfie = true

                                    if (driverId == null)
                                        driverId = reference.substring(reference.lastIndexOf("/") + 1)
                                    // The result comes back to onActivityResult under
                                    // UPLOAD_REQUEST_CODE.
                                    startActivityForResult(
                                        Intent(
                                            context,
                                            FaceTrackerActivity::class.java
                                        ), UPLOAD_REQUEST_CODE
                                    )

                                } else if ((reference.contains("details-picture")
                                            || reference.contains("/details-doc-rejected/"))
                                    && url.toString().contains(".pdf")
                                ) {
                                    openDocuments(url ?: Uri.EMPTY)
                                }
                            }
                        }
                    }
                    // Reset after every posted batch, whether or not it held a Referer, so the
                    // suppression lasts exactly one request.
                    isBackPressed = false
                }
                // Returning the default leaves the WebView to load every resource itself. The
                // interception only observes.
                return super.shouldInterceptRequest(view, request)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // OK uploads the captured photo. Any other result steps back off the selfie page. Either
        // way the camera can be launched again later.
        if (requestCode == UPLOAD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sendPicture()
            } else {
                backPage()
            }
            isGettingSelfie = false
        }
    }

    /**
     * True until the first account-host Referer has been recorded.
     */
    fun isHistoricEmpty(): Boolean {
        return historyList.isEmpty()
    }

    /**
     * Drops the top entry and loads the new top. Example: [init, register/review-docs, x,
     * register/details-doc-rejected/1, y] loses y, then clearHistory trims to [init,
     * register/review-docs], and that page loads. A camera page trims back toward an "/init/"
     * entry or index 0.
     */
    fun backPage() {
        isBackPressed = true
        // With one entry, or with the start page on top, there is nowhere left to go. The list is
        // emptied and the activity handles back instead.
        if (historyList.size > 1 && !historyList.last().contains("/init/")) {
            historyList.removeAt(historyList.size - 1)
            if (historyList.last().contains("/register/details-doc-rejected")) {
                clearHistory("register/review-docs")
            } else if (historyList.last().contains("/register/camera")) {
                clearHistory("/init/")
            }

            if (historyList.size > 0) {
                loadUrl(historyList.last())
            }
        } else {
            historyList.clear()
            activity?.onBackPressed()
        }
    }

    /**
     * JavaScript and network loads are on, file-URL access is off, and page permission requests go
     * through the chrome client below.
     */
    private fun configWebview() {
        with(profileWebview) {
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = false

            settings.javaScriptEnabled = true
            settings.blockNetworkLoads = false
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false

            webChromeClient = object : WebChromeClient() {
                // Grants exactly the requested resources only when the origin is https on the
                // account host. Every other origin is denied.
                override fun onPermissionRequest(request: PermissionRequest) {
                    activity?.runOnUiThread {
                        val origin = request.origin
                        if (origin.scheme == "https" && origin.host == "taxista-webview.example") {
                            request.grant(request.resources)
                        } else {
                            request.deny()
                        }
                    }
                }
            }
        }
    }

    private fun loadUrl(urlPath: String) {
        profileWebview.loadUrl(urlPath)
    }

    /**
     * Uploads the image that PreferenceHelper holds for driverId. A loading indicator stays up
     * until one of the callbacks ends it.
     */
    private fun sendPicture(){
        LoadingUtils.getsInstance(context, activity).startLoading()
        val photo = DriverPhotoRequest().apply {
            content = PreferenceHelper.getImageBitmap(context)
        }
        NewDriverAPIClient.getInstance().sendPhoto(
            driverId,
            photo,
            object : RestCallback<Void?>() {
                override fun successApi(data: Void?, response: Response) {
                    LoadingUtils.getsInstance(context, activity).endLoading()
                    // The selfie entry is removed here and backPage removes one more, so the
                    // WebView lands two entries below the selfie page. Example: [init, a, selfie]
                    // ends loading init. [init, selfie] empties the list and backs out of the
                    // activity.
                    historyList.removeAt(historyList.size - 1)
                    backPage()
                }

                override fun failure(restError: RestError) {
                    LoadingUtils.getsInstance(context, activity).endLoading()
                    showErrorDialog(
                        message = restError.message,
                        buttonOnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // Reloads the current top entry so the page can restart the selfie
                            // flow.
                            loadUrl(historyList.last())
                        }
                    )
                }
            })
    }

    private fun showErrorDialog(
        message: String,
        buttonOnClickListener: DialogInterface.OnClickListener
    ) {

        // An empty server message is replaced by the generic could-not-reach-server text.
        val errorMessage: String = if (message.isNullOrEmpty()) {
            getString(R.string.nao_foi_possivel_se_comunicar_com_o_servidor)
        } else
            message

        // Without an attached, running activity no dialog appears, so the listener never runs and
        // nothing is reloaded.
        if (activity == null || activity?.isFinishing == true)
            return

        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        // Not cancelable, so the only way to close the dialog is OK, which runs the given
        // listener.
        builder.setCancelable(false)
        builder.setTitle(R.string.f_ops)
            .setMessage(errorMessage)
        builder.setPositiveButton(R.string.ok, buttonOnClickListener)
        val dialog = builder.create()
        dialog.show()

    }

    /**
     * Walks from the top down to index 1, removing entries until one contains limit. The matching
     * entry and index 0 are always kept, so with no match only index 0 remains.
     */
    private fun clearHistory(limit: String) {
        for (i in historyList.size - 1 downTo 1) {
            if (historyList[i].contains(limit)) {
                break
            } else {
                historyList.removeAt(i)
            }
        }
    }

    /**
     * Hands the URI to any app that handles ACTION_VIEW. If starting it throws, for example
     * because no such app exists, a toast is shown instead.
     */
    private fun openDocuments(url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = url
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.browser_not_found, Toast.LENGTH_SHORT).show()
        }
    }
    companion object {
        val TAG: String =  DriverProfileFragment::class.java.simpleName
        /**
         * Tags the FaceTrackerActivity launch so that onActivityResult can tell its result apart.
         */
        const val UPLOAD_REQUEST_CODE = 17453
    }
}
