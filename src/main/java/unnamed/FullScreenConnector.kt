/*
 * Turns full-screen ad UI callbacks into named events on the shared event publisher, so the native
 * side reports user actions and state changes without handling them itself. Notification methods
 * call publishEvent with a fixed event name and either null or a small map of arguments. Query
 * methods read a named property, or publish an event, and cast whatever comes back. The lifecycle
 * calls registerPresenter, destroy and reportError are passed straight through, and the publisher
 * is the only state the class holds.
 */
package unnamed

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

class FullScreenConnector(eventPublisher: JsViewModel) : FullScreenEvents {

    /**
     * Declared as EventPublisher although it is built from a JsViewModel, so every call here goes
     * through the EventPublisher members.
     */
    val eventPublisher: EventPublisher = eventPublisher

    override fun cancelDialogExitPressed() {
        eventPublisher.publishEvent("cancelDialogExitPressed", null)
    }

    override fun didTapClose() {
        eventPublisher.publishEvent("didTapClose", null)
    }

    override fun didTapNext() {
        eventPublisher.publishEvent("didTapNext", null)
    }

    override fun internetLossDetected() {
        eventPublisher.publishEvent("internetLossDetected", null)
    }

    override fun nativeClosePressed() {
        eventPublisher.publishEvent("nativeClosePressed", null)
    }

    override fun getOpenMeasurementCustomData(): String {
        // Unlike the other events, this one returns a value; a null or non-String result makes the
        // cast throw.
        return eventPublisher.publishEvent("openMeasurementCustomData", null) as String
    }

    override fun webTrafficPageMinTimeComplete() {
        eventPublisher.publishEvent("webTrafficPageMinTimeComplete", null)
    }

    override fun permissionResponse(permissionResults: ArrayList<PermissionResult>, permissionId: Int) {
        // Each result becomes its own JSON object, for example a refused permission gives an
        // object with granted false. An empty list still publishes an empty permissions list along
        // with the id.
        val permissions = permissionResults.map { result ->
            JSONObject()
                .put("permission", result.permission)
                .put("granted", result.granted)
        }

        eventPublisher.publishEvent(
            "permissionResponse",
            mapOf("permissions" to permissions, "permissionId" to permissionId)
        )
    }

    override fun onBackButtonPressed() {
        eventPublisher.publishEvent("onBackButtonPressed", null)
    }

    override fun onClose() {
        eventPublisher.publishEvent("onClose", null)
    }

    override fun onErrorDialogOKPressed() {
        eventPublisher.publishEvent("onErrorDialogOKPressed", null)
    }

    override fun vastVideoNotFound() {
        eventPublisher.publishEvent("vastVideoNotFound", null)
    }

    override fun didTapFinish() {
        eventPublisher.publishEvent("didTapFinish", null)
    }

    override fun restoreState() {
        eventPublisher.publishEvent("restoreState", null)
    }

    override fun clearBrowserRequest() {
        eventPublisher.publishEvent("clearBrowserRequest", null)
    }

    override fun getViewingId(): String? {
        return eventPublisher.getProperty("viewingId") as String?
    }

    override fun isPayoutComplete(): Boolean {
        // The property must be present and Boolean; a null value makes the cast throw instead of
        // returning false.
        return eventPublisher.getProperty<Boolean>("payoutComplete") as Boolean
    }

    override fun getViewModelIdentifier(): String {
        return eventPublisher.viewModelIdentifier
    }

    override fun containerSizeChange(width: Int, height: Int) {
        eventPublisher.publishEvent(
            "containerSizeChange",
            mapOf("width" to width, "height" to height)
        )
    }

    override fun registerPresenter(nativeObject: Any) {
        // The argument must be a CoroutineScope, or the cast throws ClassCastException.
        eventPublisher.registerPresenter(nativeObject as CoroutineScope)
    }

    override fun windowOpenAttempt(url: String) {
        eventPublisher.publishEvent(eventName = "windowOpenAttempt", map = mapOf("url" to url))
    }

    override fun containerVisibleChange(visibility: Boolean) {
        eventPublisher.publishEvent("containerVisibleChange", mapOf("visible" to visibility))
    }

    override fun destroy() {
        eventPublisher.destroy()
    }

    override fun reportError(message: String) {
        eventPublisher.reportError(message)
    }

    override fun imageCaptured(s: String?) {
        // A null s is sent as an empty url string, so the map always carries a String value.
        eventPublisher.publishEvent(eventName = "imageCaptured", map = mapOf("url" to s.orEmpty()))
    }

    override fun getThankYouUrl(): String? {
        return eventPublisher.getProperty("thankYouUrl") as String?
    }

    override fun isClosable(): Boolean {
        return eventPublisher.getProperty<Boolean>("closable") as Boolean
    }

    override fun isAdCompleted(): Boolean {
        return eventPublisher.getProperty<Boolean>("adCompleted") as Boolean
    }
}
