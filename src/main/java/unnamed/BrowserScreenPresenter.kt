/*
 * Lists what the browser screen and the SDK call on the in-ad browser's presenter. Callers use it
 * to supply a context, view and presentation listener, pass on button presses and permission
 * results, and tear the presenter down through resetView, dispose and releaseReferences.
 */
package unnamed

import android.content.Context

/**
 * The in-ad browser's presenter as its screen and the SDK use it (implemented by
 * [HyprMXBrowserPresenter], built by [AdComponentFactory.createBrowserPresenter]).
 */
interface BrowserScreenPresenter {
    /** Identifier of the script's view model; also the key the factory caches this under. */
    val viewModelIdentifier: String

    val presentationListener: BrowserPresentationListener?

    fun setPresentationListener(listener: BrowserPresentationListener)

    fun setContext(newContext: Context)

    fun attachView(view: ViewContract)

    fun resetView()

    fun dispose()

    fun releaseReferences()

    fun onBrowserClosed()

    fun handlePermissionResults(permissionResults: ArrayList<PermissionResult>, requestCode: Int)

    fun backPressed()

    fun sharePressed()

    fun navigateBackPressed()

    fun navigateForwardPressed()
}
