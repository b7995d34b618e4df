/*
 * Callback interface for changes in the in-ad browser's presentation.
 */
package unnamed

/**
 * Told when the in-ad browser is presented or closed, or sent the user outside the app.
 */
interface BrowserPresentationListener {
    fun onPresented()

    fun onClosed()

    fun onOutsideAppPresented()
}
