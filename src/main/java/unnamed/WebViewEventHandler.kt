/*
 * Turns WebView navigation, page, permission and dialog events into named events with map payloads
 * on an EventPublisher, and answers queries by casting what the publisher returns. Casts to String
 * or Boolean are to non-null types, so a null or differently typed result throws at the cast.
 */
package unnamed

import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * WebViewEventHandler this class listens to
 * webview events and handles them.
 */
internal class WebViewEventHandler(private val eventPublisher: EventPublisher) : NavigationListener {
    /**
     * Calls to the Bridge's eventPublisher to notify the [JavaScriptEngine]
     */
    override fun notifyLoadData() {
        // No payload accompanies this event.
        eventPublisher.publishEvent("onLoadData", null)
    }

    /**
     * Gets the web view configuration from the [JavaScriptEngine]
     * @return the web view configuration string
     */
    override fun getWebViewConfiguration(): String {
        // A null answer from the publisher throws here, because the cast is to a non-null String.
        return eventPublisher.publishEvent("getWebViewConfigurationString", null) as String
    }

    /**
     * Publishes a web view crash event and returns the Boolean response.
     */
    override fun isWebViewCrashed(): Boolean {
        return eventPublisher.publishEvent("onWebViewCrash", null) as Boolean
    }

    /**
     * @returns the current url from the [JavaScriptEngine]
     */
    override fun getCurrentUrl(): String {
        // Reads a property rather than publishing an event.
        return eventPublisher.getProperty<String>("currentUrl") as String
    }

    override fun onReceivedError(description: String, errorCode: String, url: String) {
        // The map keys are the names the receiving side gets; the error code travels as a string.
        eventPublisher.publishEvent("onReceivedError", mapOf("errorMessage" to description, "errorCode" to errorCode, "url" to url))
    }

    override fun onHistoryChanged(
        canNavigateBack: Boolean,
        canNavigateForward: Boolean,
        currentIndex: Int,
        currentUrl: String?,
        currentHost: String?,
        currentTitle: String?,
        history: ArrayList<String>
    ) {
        // The history list is converted to an array before publishing, and the nullable
        // current-page values may appear in the map as nulls.
        eventPublisher.publishEvent(
            "onHistoryChanged",
            mapOf(
                "canNavigateBack" to canNavigateBack,
                "canNavigateForward" to canNavigateForward,
                "currentIndex" to currentIndex,
                "currentUrl" to currentUrl,
                "currentHost" to currentHost,
                "currentTitle" to currentTitle,
                "history" to history.toTypedArray()
            )
        )
    }

    override fun sendNativeObject(nativeObject: Any) {
        // Registers the object with the publisher instead of publishing an event.
        eventPublisher.registerWebViewPresenter(nativeObject)
    }

    override fun onJSMessage(methodName: String, body: String?) {
        // Logs the call, then forwards the method name and body under the keys name and body.
        HyprMXLog.d("onJSMessage($methodName, $body")
        eventPublisher.publishEvent("onJSMessage", mapOf("name" to methodName, "body" to body))
    }

    override fun shouldInterceptRequest(url: String, scheme: String?, isMainFrame: Boolean): WebResourceResponse? {
        // The publisher's answer is discarded, and the method always returns null.
        eventPublisher.publishEvent("shouldInterceptRequest", mapOf("url" to url, "isMainFrame" to isMainFrame, "scheme" to scheme))
        return null
    }

    override fun dispatchValue(value: String) {
        // Routes the value to reportError, not to publishEvent.
        eventPublisher.reportError(value)
    }

    override fun onPageStarted(url: String) {
        eventPublisher.publishEvent("onPageStarted", mapOf("url" to url))
    }

    override fun onPermissionRequest(request: PermissionRequest, permissionId: Int) {
        // Only the requested resource strings and the id are sent; the PermissionRequest object
        // itself is not passed on.
        eventPublisher.publishEvent("permissionRequest", mapOf("permissions" to request.resources, "permissionId" to permissionId))
    }

    override fun onPageFinished(url: String) {
        eventPublisher.publishEvent("onPageFinished", mapOf("url" to url))
    }

    override fun onJavaScriptAlert(showCancel: Boolean, url: String, message: String, jsResult: JsResult): Boolean {
        // The returned Boolean is the publisher's answer; url, message and showCancel form the
        // payload.
        return eventPublisher.publishEvent("javaScriptAlertAttempt", mapOf("url" to url, "message" to message, "showCancel" to showCancel)) as Boolean
    }

    override fun onOpenFileChooser(fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        // Only the chooser's accepted types are forwarded.
        return eventPublisher.publishEvent("openFileChooser", mapOf("acceptTypes" to fileChooserParams.acceptTypes)) as Boolean
    }

    override fun onWebViewSizeChange(width: Float, height: Float) {
        // Width and height are sent as floats, exactly as received.
        eventPublisher.publishEvent("webViewSizeChange", mapOf("height" to height, "width" to width))
    }
}
