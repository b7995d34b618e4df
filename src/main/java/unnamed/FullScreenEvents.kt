/*
 * The contract between the full-screen ad screens and the ad's script view model. User actions
 * such as close, next, back, finish and dialog buttons go out as calls, as do lifecycle,
 * permission and container changes. Getters expose the viewing id, payout, closability, completion
 * state and the thank-you URL.
 */
package unnamed

import java.util.ArrayList

/**
 * What the full-screen ad screens tell the ad's script view model, and the state they read from it
 * (implemented by [FullScreenConnector]).
 */
interface FullScreenEvents {
    fun cancelDialogExitPressed()
    fun didTapClose()
    fun didTapNext()
    fun internetLossDetected()
    fun nativeClosePressed()
    fun getOpenMeasurementCustomData(): String
    fun webTrafficPageMinTimeComplete()
    fun permissionResponse(permissionResults: ArrayList<PermissionResult>, permissionId: Int)
    fun onBackButtonPressed()
    fun onClose()
    fun onErrorDialogOKPressed()
    fun vastVideoNotFound()
    fun didTapFinish()
    fun restoreState()
    fun clearBrowserRequest()
    fun getViewingId(): String?
    fun isPayoutComplete(): Boolean
    fun getViewModelIdentifier(): String
    fun containerSizeChange(width: Int, height: Int)
    fun registerPresenter(nativeObject: Any)
    fun windowOpenAttempt(url: String)
    fun containerVisibleChange(visibility: Boolean)
    fun destroy()
    fun reportError(message: String)
    fun imageCaptured(s: String?)
    fun getThankYouUrl(): String?
    fun isClosable(): Boolean
    fun isAdCompleted(): Boolean
}
