/*
 * Passes user actions in the in-ad browser on to the script, and lets native code attach its
 * presenter and tear the bridge down.
 */
package unnamed

/**
 * In-ad browser events told to the script's view model (implemented by [JsEventBridge]).
 */
interface SharedInterface {
    fun onPermissionResponse(permissionResults: ArrayList<PermissionResult>, id: Int)

    fun onBrowserReady()

    fun onBackButtonPressed()

    fun onSharePressed()

    fun onNavigateBackPressed()

    fun onNavigateForwardPressed()

    fun onClose()

    fun getPublisherState(): String

    /** Registers [nativeObject] with the script as the view model's presenter. */
    fun attachNativeObject(nativeObject: Any)

    fun destroy()

    fun imageCaptured(url: String?)
}
