/*
 * Most methods are commands from the presenter to the view: loads, scripts, settings and history
 * moves. onJsDialog and onRenderProcessGone instead tell the view about events after the presenter
 * has decided how to answer them.
 */
package unnamed

import android.webkit.JsResult

/**
 * The ad web view as its presenter ([AdWebViewPresenter]) drives it: loads, script runs, history
 * moves, settings and the dialogs the script decided to show.
 */
interface WebViewHandler {
    /** Loads [url], with optional extra request [headers]. */
    fun loadUrl(url: String, headers: Map<String, String>?)

    /** Loads [data] as a page whose base URL is [baseUrl]. */
    fun loadData(baseUrl: String, data: String, mimeType: String, encoding: String)

    /** Loads [url] with a POST request carrying [postData]. */
    fun postData(url: String, postData: ByteArray)

    /**
     * Runs the script in the loaded page; no result comes back through this call.
     */
    fun runScript(script: String)

    /** Shows a JavaScript dialog the script claimed; [jsResult] must be answered. */
    fun onJsDialog(isBeforeUnload: Boolean, message: String, jsResult: JsResult)

    /** Told after the render process went away, with the answer given to the web view. */
    fun onRenderProcessGone(handled: Boolean)

    /**
     * All settings are applied in one call; backgroundColor is passed as a string and
     * customUserAgent may be null.
     */
    fun applyWebViewConfig(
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
    )

    /**
     * Adding and removing the script interface come as a pair; the interface object itself is not
     * passed here.
     */
    fun addJavascriptInterface()

    fun removeJavascriptInterface()

    /**
     * Pausing and resuming script execution come as a pair.
     */
    fun pauseJSExecution()

    fun resumeJSExecution()

    fun navigateBack()

    fun navigateForward()
}
