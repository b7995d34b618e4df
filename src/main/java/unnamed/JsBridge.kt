/*
 * Exposes methods that page JavaScript can call through a WebView interface. Each method forwards
 * a command name and an optional string payload to the handler's onJSMessage.
 */
package unnamed

import android.webkit.JavascriptInterface

import org.json.JSONObject

class JsBridge(onJSMessageHandler: WebViewBridge) {

    private val sender = onJSMessageHandler

    @JavascriptInterface
    fun close() {
        // close has no arguments, so it sends a null payload.
        sender.onJSMessage("close", null)
    }

    @JavascriptInterface
    fun createCalendarEvent(params: String) {
        sender.onJSMessage("createCalendarEvent", params)
    }

    @JavascriptInterface
    fun open(url: String) {
        sender.onJSMessage("open", url)
    }

    @JavascriptInterface
    fun playVideo(url: String) {
        sender.onJSMessage("playVideo", url)
    }

    @JavascriptInterface
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        // Both values are sent as strings in one JSON object, and forceOrientation goes under the
        // key forceOrientationChange, e.g.
        // {"allowOrientationChange":"true","forceOrientationChange":"portrait"}.
        sender.onJSMessage(
            "setOrientationProperties",
            JSONObject(
                mapOf(
                    "allowOrientationChange" to allowOrientationChange.toString(),
                    "forceOrientationChange" to forceOrientation
                )
            ).toString()
        )
    }

    @JavascriptInterface
    fun storePicture(uri: String) {
        sender.onJSMessage("storePicture", uri)
    }

    @JavascriptInterface
    fun useCustomClose(enabled: Boolean) {
        // The flag is sent as the text "true" or "false".
        sender.onJSMessage("useCustomClose", enabled.toString())
    }
}
