/*
 * Mediates between one ad WebView and the ad's script side. WebView events come in through the
 * bridge overrides, are judged by urlFilter or sharedInterface, and are acted on through listener.
 * Script commands are relaunched on scope and passed on to listener. Because listener is nullable
 * and read at each use, clearListener turns every later forward into a no-op. Two pieces of state
 * last across calls: the single pending file-chooser callback, and the map of permission requests
 * waiting for an answer.
 */
package unnamed

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.hyprmx.android.sdk.utility.HyprMXLog

import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import unnamed.NavigationResult.NavigationAllowed
import unnamed.NavigationResult.NavigationBlocked
import unnamed.NavigationResult.NavigationRedirected
import unnamed.NavigationResult.OpenOutsideApplication

/**
 * Interface delegation routes URL checks to urlFilter, lifecycle calls to lifecycleHandler and
 * navigation callbacks to sharedInterface, and makes launch use scope's context; only the bridge
 * methods are written in this class.
 */
class AdWebViewPresenter(
    internal var listener: WebViewHandler?,
    private var viewModelIdentifier: String,
    jsEngine: JsEngine,
    private val scope: CoroutineScope,
    eventPublisher: EventPublisher,
    private val urlFilter: ScopedEventHandler,
    private val lifecycleHandler: LifeCycleHandler,
    internal val sharedInterface: NavigationListener,
): ScopedEventHandler by urlFilter,
    LifeCycleHandler by lifecycleHandler,
    CoroutineScope by scope,
    NativeBridge,
    WebViewBridge,
    NavigationListener by sharedInterface {

    /**
     * The chooser callback that imageCaptured will answer; it is null when no chooser is open.
     */
    internal var fileChooserCallback: ValueCallback<Array<Uri>?>? = null

    /**
     * Only the reference is dropped; coroutines already launched then read null and skip their
     * call.
     */
    override fun clearListener() {
        this.listener = null
    }

    init {
        // Registration happens before the initial configuration is pushed. The configuration is
        // applied only if a listener is already set.
        sendNativeObject(this)
        // getWebViewConfiguration's JSON goes through the same parsing as any later update from
        // the script.
        updateWebViewConfiguration(getWebViewConfiguration())
    }

    override fun shouldOverrideUrl(url: String, fromMainFrame: Boolean): Boolean {
        // True stops the WebView's own load. A redirect loads the new URL instead of the original.
        return when (val result = onUrlNavigationAttempt(url, fromMainFrame)) {
            NavigationAllowed -> false
            // Blocked and outside-app results both just cancel the WebView's own load in this
            // method.
            NavigationBlocked, OpenOutsideApplication -> true
            is NavigationRedirected -> {
                // With listener cleared, the original load is still cancelled and nothing loads in
                // its place.
                listener?.loadUrl(result.url, null)
                true
            }
        }
    }

    override fun resolveWindowUrl(url: String): String? {
        HyprMXLog.d("onCreateWindow $url")
        // The log line is the only difference from resolveUrl, which asks urlFilter.
        return resolveUrl(url)
    }

    override fun loadUrl(viewModelIdentifier: String) {
        // The bridge is re-registered only when the identifier actually changes.
        if (viewModelIdentifier != this.viewModelIdentifier) {
            HyprMXLog.d("Rebind webview from ${this.viewModelIdentifier} to ${viewModelIdentifier}")
            this.viewModelIdentifier = viewModelIdentifier
            sharedInterface.sendNativeObject(this)
        }
    }

    override fun handleJsDialog(
        isBeforeUnload: Boolean,
        url: String,
        message: String,
        jsResult: JsResult
    ): Boolean {
        // When the shared interface claims the dialog, the listener shows it. Otherwise the dialog
        // is answered at once: a before-unload prompt is cancelled so the page stays, and any
        // other dialog is confirmed.
        if (sharedInterface.onJavaScriptAlert(isBeforeUnload, url, message, jsResult)) {
            listener?.onJsDialog(isBeforeUnload, message, jsResult)
        } else {
            if (isBeforeUnload) {
                jsResult.cancel()
            } else {
                // Respond to any other JS dialogs with simple "OK" alerts.
                jsResult.confirm()
            }
        }
        // Always true, so the WebView never shows its own dialog for this event.
        return true
    }

    override fun handleRenderProcessGone(): Boolean {
        HyprMXLog.e("onRenderProcessGone - The webview has reported a crash")

        // The listener is told the same result that is returned to the WebView.
        return sharedInterface.isWebViewCrashed().also {
            listener?.onRenderProcessGone(it)
        }
    }


    override fun showFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri?>?>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        HyprMXLog.d("onShowFileChooser")

        // Make sure there isn't an in progress callback
        fileChooserCallback?.onReceiveValue(null)

        // Only one chooser callback is kept; any earlier one was answered with null just above so
        // it does not stay pending. The cast is unchecked and lets null entries pass through as
        // typed.
        fileChooserCallback = filePathCallback as ValueCallback<Array<Uri>?>
        // Under the WebChromeClient contract, returning true promises that the stored callback
        // will be invoked later.
        return onOpenFileChooser(fileChooserParams)
    }

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        HyprMXLog.d("onDownloadStart $url with type $mimetype")
        // Only a redirect acts here. Every other classification ignores the download.
        when (val result = urlFilter.shouldRedirect(url, mimetype)) {
            is NavigationRedirected -> {
                listener?.loadUrl(result.url, null)
            }
            else -> {}
        }
    }

    override fun updateWebViewConfiguration(data: String) {
        // Any missing key or wrong type throws, and the whole update is dropped rather than partly
        // applied.
        val dbConfig = try {
            JSONObject(data).let {
                // backgroundColor joins two strings with no separator: alpha "80" and
                // backgroundColor "FFFFFF" give "80FFFFFF".
                WebViewConfigUpdate(
                    scrollable = it.getBoolean("isWebViewScrollable"),
                    bounceEnable = it.getBoolean("isWebViewScrollBounceEnabled"),
                    allowPinchGesture = it.getBoolean("allowsPinchGesture"),
                    linkPreview = it.getBoolean("allowsLinkPreview"),
                    javascriptEnabled = it.getBoolean("javaScriptEnabled"),
                    domStorageEnabled = it.getBoolean("domStorageEnabled"),
                    loadWithOverviewMode = it.getBoolean("loadWithOverviewMode"),
                    useWideViewPort = it.getBoolean("useWideViewPort"),
                    displayZoomControls = it.getBoolean("displayZoomControls"),
                    builtInZoomControls = it.getBoolean("builtInZoomControls"),
                    supportMultiWindow = it.getBoolean("supportsMultipleWindows"),
                    backgroundColor = "${it.getString("alpha")}${it.getString("backgroundColor")}",
                    customUserAgent = it.getString("customUserAgent"),
                    playbackRequiresUserAction = it.getBoolean("playbackRequiresUserAction")
                )
            }
        }
        catch (e: Exception) {
            HyprMXLog.e("Exception parsing config ${e.localizedMessage}")
            null
        }
        // A parse failure only logs, so the listener keeps whatever configuration it already had.
        if (dbConfig != null) {
            // The fourteen values are passed by position, so their order must match
            // applyWebViewConfig's parameters.
            listener?.applyWebViewConfig(
                dbConfig.scrollable,
                dbConfig.bounceEnable,
                dbConfig.allowPinchGesture,
                dbConfig.linkPreview,
                dbConfig.javascriptEnabled,
                dbConfig.domStorageEnabled,
                dbConfig.loadWithOverviewMode,
                dbConfig.useWideViewPort,
                dbConfig.displayZoomControls,
                dbConfig.builtInZoomControls,
                dbConfig.supportMultiWindow,
                dbConfig.backgroundColor,
                dbConfig.customUserAgent,
                dbConfig.playbackRequiresUserAction
            )
        } else {
            HyprMXLog.d("Error parsing webview configuration update event")
        }
    }


    /**
     * Queue a permission request, which will respond when the user responded.
     */
    private val pendingPermissionRequests = LinkedHashMap<Int, PermissionRequest?>()
    /**
     * Counts up for the presenter's whole life and is never reset.
     */
    private var nextRequestId: Int = 0
    /**
     * Ids count up from 0, one per request, so concurrent requests never share a key while
     * pending.
     */
    override fun queuePermissionRequest(request: PermissionRequest) {
        val requestId = nextRequestId
        // The request is stored before it is forwarded, so a response that arrives during
        // requestPermission still finds it.
        pendingPermissionRequests[requestId] = request

        // The id travels with the request so that permissionResponse can find the request again by
        // permissionId.
        sharedInterface.onPermissionRequest(request, requestId)
        nextRequestId += 1
    }

    /**
     * Malformed JSON throws before the pending entry is removed. A duplicate permission name keeps
     * its last "granted" value.
     */
    override fun permissionResponse(data: String) {
        val json = JSONObject(data)
        val requestId: Int = json.getInt("permissionId")
        val permissions: JSONArray = json.getJSONArray("permissions")
        val permissionsMap = HashMap<String, Boolean>()
        for (j in 0 until permissions.length()) {
            val permission: JSONObject = permissions.getJSONObject(j)
            val permissionName: String = permission.getString("permission")
            // Example: entries camera true, audio false and camera false leave camera false and
            // audio false, so the request is denied.
            permissionsMap[permissionName] = permission.getBoolean("granted")
        }
        // An unknown or already answered id gives null, so nothing is granted or denied.
        val request = pendingPermissionRequests.remove(requestId)

        try {
            // Example: a map of {a: true, b: false} grants only [a].
            val validPermissions = permissionsMap.filter { it.value }.map { it.key }
            // Only names marked granted are passed on. If none are, the whole request is denied.
            if (validPermissions.isNotEmpty()) {
                request?.grant(validPermissions.toTypedArray())
            } else {
                request?.deny()
            }
        } catch (e: Exception) {
            // The entry was removed before grant or deny was tried, so after a throw here the same
            // id cannot be answered a second time.
            HyprMXLog.e("Exception while adjusting permissions: ${e.localizedMessage}")
        } catch (e: Error) {
            HyprMXLog.e("Error while adjusting permissions: ${e.localizedMessage}")
        }
    }

    override fun resolveUrl(url: String): String? {
        // Returns whatever urlFilter gives, passing null back to the caller unchanged.
        return urlFilter.onWindowOpenAttempt(url)
    }

    override fun addJavascriptInterface() {
        // The listener is read when the coroutine runs, so a call made after clearListener is
        // dropped.
        launch {
            this@AdWebViewPresenter.listener?.addJavascriptInterface()
        }
    }

    override fun removeJavascriptInterface() {
        launch {
            this@AdWebViewPresenter.listener?.removeJavascriptInterface()
        }
    }

    override fun setAdHtml(data: String) {
        launch {
            // Malformed data throws inside the coroutine, so the failure goes to scope's exception
            // handling, not to the caller of setAdHtml. Missing fields do not throw, because
            // optString fills them in.
            val parsed = JSONObject(data)
            val adData = parsed.optString("data")
            val baseUrl = parsed.optString("baseUrl")
            val mimeType = parsed.optString("mimeType")
            val encoding = parsed.optString("encoding")
            listener?.loadData(baseUrl, adData, mimeType, encoding)
            // release runs after loadData has been handed to the listener, not after the page
            // finishes loading.
            sharedInterface.notifyLoadData()
        }
    }

    override fun setCatalogFramePost(data: String) {
        launch {
            val parsedPayload = JSONObject(data)
            val url = parsedPayload.optString("url", "")
            val params = parsedPayload.optString("params", "")
            val query = parsedPayload.optString("query", "")
            // params becomes the POST body as UTF-8 bytes.
            listener?.postData(url, params.toByteArray(Charsets.UTF_8))
        }
    }

    override fun runScript(script: String) {
        // Each forward runs in its own coroutine, so the order of separate commands depends on
        // scope's dispatcher.
        launch {
            listener?.runScript(script)
        }
    }

    override fun setUrl(url: String) {
        launch {
            listener?.loadUrl(url, null)
        }
    }

    override fun postUrl(url: String, postParams: String) {
        launch {
            // The body is postParams as UTF-8 bytes, the same as in setCatalogFramePost.
            listener?.postData(url, postParams.toByteArray(Charsets.UTF_8))
        }
    }

    override fun pauseJSExecution() {
        launch {
            listener?.pauseJSExecution()
        }
    }

    override fun resumeJSExecution() {
        launch {
            listener?.resumeJSExecution()
        }
    }

    override fun imageCaptured(url: String) {
        launch {
            // Read once, so both branches answer the same callback even if the field changes.
            val callback = fileChooserCallback
            // A blank path answers the chooser with null, meaning nothing was picked.
            if (url.isBlank()) {
                HyprMXLog.d("Image capture returned with empty path.")
                callback?.onReceiveValue(null)
            } else {
                // A non-blank path becomes a one-element array; Uri.parse does not check that the
                // text is a well-formed URI.
                callback?.onReceiveValue(arrayOf(Uri.parse(url)))
            }
            // The callback is cleared after any answer so a later capture cannot reach a finished
            // chooser.
            fileChooserCallback = null
        }
    }

    override fun navigateBack() {
        launch {
            listener?.navigateBack()
        }
    }

    override fun navigateForward() {
        launch {
            listener?.navigateForward()
        }
    }
}
