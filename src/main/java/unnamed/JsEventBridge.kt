/*
 * Turns SharedInterface callbacks into named events on the EventPublisher, each with a parameter
 * map or null. Button presses, browser readiness and close each map one to one onto an event of
 * the same name. Lifecycle calls go straight to the publisher: state lookup returns its
 * identifier, attaching registers a presenter and destroy tears it down.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class JsEventBridge(val eventPublisher : EventPublisher) : SharedInterface {

    override fun onPermissionResponse(permissionResults: ArrayList<PermissionResult>, id: Int) {
        HyprMXLog.d("permissionResponse - $id")
        // Each result becomes a JSON object with permission and granted keys, kept in input order.
        // For example, two results with id 7 publish a permissions list of two objects and a
        // permissionId of 7.
        val permissionResponse = ArrayList<JSONObject>(permissionResults.size)
        for (result in permissionResults) {
            val permObj =
                JSONObject().put("permission", result.permission).put("granted", result.granted)
            permissionResponse.add(permObj)
        }
        eventPublisher.publishEvent("permissionResponse", mapOf("permissions" to permissionResponse, "permissionId" to id))
    }

    override fun onBrowserReady() {
        eventPublisher.publishEvent("onBrowserReady", null)
    }

    override fun onBackButtonPressed() {
        eventPublisher.publishEvent("onBackButtonPressed", null)
    }

    override fun onSharePressed() {
        eventPublisher.publishEvent("onSharePressed", null)
    }

    override fun onNavigateBackPressed() {
        eventPublisher.publishEvent("onNavigateBackPressed", null)
    }

    override fun onNavigateForwardPressed() {
        eventPublisher.publishEvent("onNavigateForwardPressed", null)
    }

    override fun onClose() {
        eventPublisher.publishEvent("onClose", null)
    }

    override fun getPublisherState(): String {
        return eventPublisher.viewModelIdentifier
    }

    override fun attachNativeObject(nativeObject: Any) {
        // The cast throws ClassCastException for any object that is not a CoroutineScope.
        eventPublisher.registerPresenter(nativeObject as CoroutineScope)
    }

    override fun destroy() {
        eventPublisher.destroy()
    }

    override fun imageCaptured(url: String?) {
        // A null url is sent as an empty string, so the event always has a url entry.
        eventPublisher.publishEvent("imageCaptured", mapOf("url" to (url ?: "")))
    }
}
