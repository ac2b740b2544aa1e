/*
 * Hosts the current user's notification pages in a WebView and keeps its own history of visited
 * pages. onViewCreated configures the view, picks a start URL, then installs a client that records
 * pages from request Referer headers. When a recorded page mentions "selfie", the client launches
 * face capture. The capture result either uploads the stored image or steps back. backPage pops
 * the history and reloads the previous page, and flags that the next intercepted request should
 * not be recorded. Links outside the "communication" pages open in an external app.
 */
package br.com.talvotec.appmobilemotorista.ui.notification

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
import br.com.talvotec.appmobilemotorista.models.User
import br.com.talvotec.appmobilemotorista.rest.NewDriverAPIClient
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback
import br.com.talvotec.appmobilemotorista.rest.models.RestError
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverPhotoRequest
import br.com.talvotec.appmobilemotorista.ui.cadastro.faceDetection.FaceTrackerActivity
import br.com.talvotec.appmobilemotorista.util.LoadingUtils
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper
import retrofit.client.Response

class NotificationsFragment : Fragment() {
    /**
     * The last entry is treated as the current page; backPage and the upload-failure handler
     * reload from it.
     */
    private val historyList: ArrayList<String> = ArrayList()
    /**
     * Set by backPage so that the requests caused by reloading a previous page are not recorded;
     * it is cleared after the next posted interception run.
     */
    private var isBackPressed = false
    /**
     * Prevents launching capture again for further requests from the same selfie page;
     * onActivityResult clears it.
     */
    private var isGettingSelfie = false

    private lateinit var notificationsWebview: WebView
    /**
     * Taken once from the first selfie referer and reused for every later upload.
     */
    private var driverId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(br.com.talvotec.appmobilemotorista.R.layout.fragment_extract, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        notificationsWebview = view.findViewById(R.id.webViewExtract)
        configWebview()

        // With no current user, an error dialog is shown and the rest of the setup, including the
        // client, is skipped.
        val user: User? = Global.getInstance().currentUser ?: let {
            showError()
            return
        }

        // A non-empty driver guid selects the category page ending in that guid; a null or empty
        // guid falls back to the list page with the access token as a query parameter.
        val urlPath: String = if (!user!!.driverGuid.isNullOrEmpty()) {
            user.driverGuid.let { "https://driver-webview.example/communication/category/" + user.driverGuid }
        } else {
            "https://driver-webview.example/notifications/list/?token=" + Global.getInstance().token.accessToken
        }

        loadUrl(urlPath)

        notificationsWebview.webViewClient = object : WebViewClient() {
            // Tracks visited pages through the Referer header and starts the selfie capture when requested
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Runs for every resource request, not on the main thread, so the work is posted
                // to it; history is taken from each request's Referer header, not from the
                // requested URL.
                activity?.runOnUiThread {
                    var url = ""
                    var referer = ""

                    request?.requestHeaders?.let { headers ->
                        headers.entries.forEach { entry ->
                            if (entry.key.contains("Referer")) {
                                referer = entry.value.trim()

                                if (!isBackPressed) {
                                    url = referer
                                    // `&&` binds tighter than `||`, so a referer on the webview
                                    // host is recorded only when the list is empty or the referer
                                    // differs from the last entry. Repeated requests from one page
                                    // therefore add that page once.
                                    if (url.contains("https://driver-webview.example") && historyList.isEmpty() ||
                                            url.contains("https://driver-webview.example") && historyList.last() != referer)  {
                                        historyList.add(referer)
                                    }

                                    if (url.contains("selfie") && !isGettingSelfie) {
                                        isGettingSelfie = true

                                        if(driverId == null)
                                            // For a referer ending in "/selfie/42", this yields
                                            // "42". Here url equals referer, so indexing referer
                                            // with url's position is consistent.
                                            driverId = referer.substring(url.lastIndexOf("/") + 1)

                                        startActivityForResult(Intent(context, FaceTrackerActivity::class.java), UPLOAD_REQUEST_CODE)
                                    }
                                }
                            }
                        }
                    }

                    isBackPressed = false
                }

                // Returning super's result lets the WebView load the resource normally.
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean{
                val url = request?.url?.toString() ?: ""

                // Only URLs containing "communication" stay in the WebView. Any other navigation
                // is handed to an external app and cancelled here.
                if (!url.contains("communication")) {
                    openExternalLinks(url)
                    return true
                }

                return false
            }

            // This is the String-based overload with the same rule. A null url returns true, which
            // cancels the load without opening anything.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    if (!it.contains("communication"))
                        openExternalLinks(it)
                }

                return url?.contains("communication") != true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == UPLOAD_REQUEST_CODE) {
            when(resultCode) {
                // Any result other than OK, such as a cancel, steps back away from the selfie
                // page.
                Activity.RESULT_OK -> sendPicture()
                else -> backPage()
            }

            isGettingSelfie = false
        }
    }

    private fun configWebview() {
        notificationsWebview.settings.loadWithOverviewMode = true
        notificationsWebview.settings.useWideViewPort = true
        notificationsWebview.settings.builtInZoomControls = false
        notificationsWebview.settings.javaScriptEnabled = true
        notificationsWebview.settings.blockNetworkLoads = false
        notificationsWebview.settings.allowFileAccessFromFileURLs = false
        notificationsWebview.settings.allowUniversalAccessFromFileURLs = false

        notificationsWebview.webChromeClient = object : WebChromeClient() {
            // Camera or microphone requests are granted only for the https webview host and denied
            // otherwise. The decision is posted to the UI thread.
            override fun onPermissionRequest(request: PermissionRequest) {
                activity?.runOnUiThread {
                    if (isWebviewOrigin(request.origin)) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }
        }
    }

    /**
     * Scheme and host must match exactly; port and path are not checked.
     */
    private fun isWebviewOrigin(origin: Uri?): Boolean {
        return origin != null && origin.scheme == "https" && origin.host == "driver-webview.example"
    }

    private fun showError() {
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
        builder.setTitle(R.string.f_ops)
        builder.setMessage(R.string.f_server_error)
        // Only reached when nothing was loaded, so OK leaves the screen.
        builder.setPositiveButton(R.string.ok) { _, _ -> activity?.onBackPressed() }

        builder.show()
    }

    private fun loadUrl(urlPath: String) {
        notificationsWebview.loadUrl(urlPath)
    }

    /**
     * If no app handles the intent, startActivity throws and a toast is shown instead.
     */
    private fun openExternalLinks(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)

        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.browser_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendPicture() {
        LoadingUtils.getsInstance(context, activity).startLoading()

        val content = PreferenceHelper.getImageBitmap(context)
        val driverPhotoRequest = DriverPhotoRequest()
        driverPhotoRequest.content = content
        // driverId comes from the selfie referer captured earlier; the content is the image read
        // from preferences.
        NewDriverAPIClient.getInstance().sendPhoto(driverId, driverPhotoRequest, object : RestCallback<Void>() {
            override fun failure(restError: RestError) {
                LoadingUtils.getsInstance(context, activity).endLoading()
                showErrorDialog(restError.message, DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    // Reloads the last recorded page, which is the selfie page, so the driver can
                    // try again.
                    loadUrl(historyList.last())
                })
            }

            override fun successApi(aVoid: Void?, response: Response) {
                LoadingUtils.getsInstance(context, activity).endLoading()
                // Example: the history [A, B, S] becomes [A, B], then backPage removes B and loads
                // A.
                historyList.removeAt(historyList.size - 1)
                backPage()
            }
        })
    }

    private fun showErrorDialog(message: String, callback: DialogInterface.OnClickListener) {
        var msg = message
        // An empty message is replaced by the generic server-communication text.
        if (msg.isNullOrEmpty()) {
            msg = getString(R.string.nao_foi_possivel_se_comunicar_com_o_servidor)
        }
        val activity = activity
        // The dialog, and therefore the callback's reload, appears only while the activity is
        // attached and not finishing.
        if (activity != null && !activity.isFinishing) {
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            builder.setCancelable(false)
            builder.setTitle(R.string.f_ops).setMessage(msg)
            builder.setPositiveButton(R.string.ok, callback)
            builder.create().show()
        }
    }

    fun isHistoricEmpty() = historyList.isEmpty()

    /**
     * Example: with [A] or an empty list, the history is cleared and back goes to the activity;
     * with [A, B], B is removed and A is loaded.
     */
    fun backPage() {
        isBackPressed = true
        if (historyList.size <= 1) {
            historyList.clear()
            activity?.onBackPressed()
        } else {
            historyList.removeAt(historyList.size - 1)

            if (historyList.size > 0) {
                loadUrl(historyList.last())
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the face-capture result apart from other results.
         */
        const val UPLOAD_REQUEST_CODE = 17852
        val TAG: String = NotificationsFragment::class.java.simpleName
    }
}
