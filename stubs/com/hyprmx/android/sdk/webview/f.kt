// Stand-in for the ad SDK's web view container (not served): a FrameLayout holding one WebView, bound to a script view model by id.
// Binding asks the SDK's component factory for the web view's presenter (AdWebViewPresenter) and hands
// the WebView's client, chrome-client and download callbacks to it; the presenter drives the
// WebView back through WebViewHandler. A JavaScript dialog the script lets through is shown with
// AlertDialogView, and its button answers the page.
package com.hyprmx.android.sdk.webview

import android.content.Context
import android.graphics.Bitmap
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import unnamed.AdDialogPresenter
import unnamed.AlertDialogView
import unnamed.JsAlertPresenter
import unnamed.JsBridge
import unnamed.SdkGlobals
import unnamed.AdWebViewPresenter
import unnamed.WebViewHandler
import unnamed.WebViewPresenter

class f @JvmOverloads constructor(context: Context, placementTag: String? = null) : FrameLayout(context), WebViewHandler {

    /** The hosted web view. */
    val b: WebView = WebView(context)

    var placementTag: String? = placementTag
        private set

    /** Identifier of the script view model this web view is bound to; null until [i]. */
    var viewModelIdentifier: String? = null
        private set

    /** The presenter made for this web view by the SDK's component factory; null until [i]. */
    var presenter: AdWebViewPresenter? = null
        private set

    /** Told when a JavaScript dialog opens and closes. */
    var dialogListener: AdDialogPresenter = object : AdDialogPresenter {
        override fun onDialogClosed() {}
        override fun onDialogOpened() {}
    }

    init {
        addView(b, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        b.webViewClient = object : WebViewClient() {
            @Deprecated("the String form is the one every API level reaches")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                presenter?.shouldOverrideUrl(url, true) ?: false

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                presenter?.onPageStarted(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                presenter?.onPageFinished(url)
            }

            @Deprecated("the String form is the one every API level reaches")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                presenter?.onReceivedError(description, errorCode.toString(), failingUrl)
            }
        }
        b.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean =
                presenter?.handleJsDialog(false, url, message, result) ?: false

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean =
                presenter?.handleJsDialog(false, url, message, result) ?: false

            override fun onJsBeforeUnload(view: WebView, url: String, message: String, result: JsResult): Boolean =
                presenter?.handleJsDialog(true, url, message, result) ?: false
        }
    }

    /** Binds this web view to the view model [viewModelIdentifier], optionally for a placement. */
    fun i(viewModelIdentifier: String, placementTag: String?) {
        this.viewModelIdentifier = viewModelIdentifier
        if (placementTag != null) {
            this.placementTag = placementTag
        }
        presenter?.loadUrl(viewModelIdentifier) ?: run {
            presenter = SdkGlobals.instance.controller?.applicationModule?.presenterFactory
                ?.createPresenter(this, viewModelIdentifier)
            b.setDownloadListener(presenter)
        }
    }

    /** Destroys the hosted web view. */
    fun j() {
        presenter?.clearListener()
        removeView(b)
        b.destroy()
    }

    override fun loadUrl(url: String, headers: Map<String, String>?) {
        if (headers == null) b.loadUrl(url) else b.loadUrl(url, headers)
    }

    override fun loadData(baseUrl: String, data: String, mimeType: String, encoding: String) {
        b.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null)
    }

    override fun postData(url: String, postData: ByteArray) {
        b.postUrl(url, postData)
    }

    override fun runScript(script: String) {
        b.evaluateJavascript(script, null)
    }

    override fun onJsDialog(isBeforeUnload: Boolean, message: String, jsResult: JsResult) {
        val activity = context as? AppCompatActivity ?: return jsResult.cancel()
        // Each button stands for the answer it gives the page.
        val buttons = linkedMapOf(activity.getString(android.R.string.ok) to "confirm")
        if (isBeforeUnload) buttons[activity.getString(android.R.string.cancel)] = "cancel"
        val answer = object : WebViewPresenter {
            override fun dispatchMessage(message: String) {
                if (message == "confirm") jsResult.confirm() else jsResult.cancel()
            }
        }
        JsAlertPresenter(AlertDialogView(), answer, dialogListener).showDialog(activity, null, message, buttons)
    }

    override fun onRenderProcessGone(handled: Boolean) {}

    override fun applyWebViewConfig(
        scrollable: Boolean,
        bounceEnable: Boolean,
        allowPinchGesture: Boolean,
        linkPreview: Boolean,
        javascriptEnabled: Boolean,
        domStorageEnabled: Boolean,
        loadWithOverviewMode: Boolean,
        useWideViewPort: Boolean,
        displayZoomControls: Boolean,
        builtInZoomControls: Boolean,
        supportMultiWindow: Boolean,
        backgroundColor: String,
        customUserAgent: String?,
        playbackRequiresUserAction: Boolean
    ) {
        b.isVerticalScrollBarEnabled = scrollable
        b.isHorizontalScrollBarEnabled = scrollable
        b.settings.apply {
            javaScriptEnabled = javascriptEnabled
            this.domStorageEnabled = domStorageEnabled
            this.loadWithOverviewMode = loadWithOverviewMode
            this.useWideViewPort = useWideViewPort
            this.displayZoomControls = displayZoomControls
            this.builtInZoomControls = builtInZoomControls
            setSupportMultipleWindows(supportMultiWindow)
            mediaPlaybackRequiresUserGesture = playbackRequiresUserAction
            if (customUserAgent != null) userAgentString = customUserAgent
        }
    }

    override fun addJavascriptInterface() {
        presenter?.let { b.addJavascriptInterface(JsBridge(it), JS_INTERFACE) }
    }

    override fun removeJavascriptInterface() {
        b.removeJavascriptInterface(JS_INTERFACE)
    }

    override fun pauseJSExecution() {
        b.onPause()
    }

    override fun resumeJSExecution() {
        b.onResume()
    }

    override fun navigateBack() {
        if (b.canGoBack()) b.goBack()
    }

    override fun navigateForward() {
        if (b.canGoForward()) b.goForward()
    }

    companion object {
        /** The name the ad's page reaches [JsBridge] under. */
        const val JS_INTERFACE = "HyprMXNativeBridge"
    }
}
