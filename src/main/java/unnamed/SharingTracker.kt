/*
 * Sends sharing tracking by POSTing a JSON body to a configurable endpoint, and forwards duration
 * updates to the JS event controller. The endpoint starts as the SDK base URL plus the default
 * path. setSharingEndpoint replaces it only with a URL that URLUtil accepts; any other value
 * triggers a client error. POST failures are logged, not rethrown.
 */
package unnamed

import android.webkit.URLUtil
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.utility.HyprMXProperties
import org.json.JSONObject

internal const val DEFAULT_SHARING_ENDPOINT = "sharings"

/**
 * Default [SharingController] that uses rest api to send social interaction tracking.
 *
 * @property jsEngine component used to run javascript using webview.
 * @property clientErrorController component used to report SDK errors.
 * @property networkController component used to manage network.
 */
class SharingTracker(
    private val jsEngine: JsEngine,
    private val clientErrorController: ClientErrorController,
    private val networkController: NetworkController,
) : SharingController {

    internal var sharingEndpoint: String = HyprMXProperties.baseUrl + "/$DEFAULT_SHARING_ENDPOINT"

    override suspend fun sendSharingTracking(token: String?) {
        try {
            val postBodyJson = JSONObject().apply {
                // With a null token, viewing_id is left out entirely, while the other two fields
                // are always sent.
                if (token != null) {
                    put("viewing_id", token)
                }
                put("bypass_redirect", "0")
                put("sharing_category", "cta")
            }

            val httpRequest = HttpRequest(
                headers = mapOf("Content-Type" to "application/json")
            )

            networkController.postRequest(
                sharingEndpoint,
                postBodyJson.toString(),
                httpRequest
            )
        } catch (e: Exception) {
            // Every exception, including network ones, stops here, so this suspend call never
            // throws to its caller.
            HyprMXLog.e("Error sending sharing tracking: ${e.message}")
        }
    }



    override fun setSharingEndpoint(sharingEndpoint: String) {
        // A rejected value leaves the previous endpoint in use.
        if (URLUtil.isValidUrl(sharingEndpoint)) {
            this.sharingEndpoint = sharingEndpoint
        } else {
            clientErrorController.sendClientError(
                ErrorType.HYPRErrorInvalidEndpoint,
                "Invalid Endpoint: $sharingEndpoint",
                4
            )
        }
    }
    override fun sendDurationUpdateTracking(token: String, viewingId: String, duration: String) {
        // JSONObject.quote turns each value into an escaped string literal, so quotes inside the
        // values cannot break the evaluated script.
        jsEngine.evaluate(
            "HYPREventController.sendDurationUpdateTracking(${JSONObject.quote(token)}, ${JSONObject.quote(duration)}, ${JSONObject.quote(viewingId)})"
        )
    }
}
