/*
 * Declares what a presenter can ask the browser screen to do: set the title and the back and
 * forward buttons, close, share, add calendar events, save photos and request permissions.
 */
package unnamed

/**
 * The in-ad browser screen driven by [HyprMXBrowserPresenter].
 */
interface HyprMXBrowserView : ViewContract {
    fun detach()

    fun closeView()

    fun hyprMXBrowserClosed()

    fun openShareSheet(data: String)

    fun createCalendarEvent(data: String)

    fun setTitleText(title: String)

    fun setBackEnabled(enabled: Boolean)

    fun setForwardEnabled(enabled: Boolean)

    fun asyncSavePhoto(url: String)

    fun requestPermissions(permissions: Array<String>, requestCode: Int)

    fun captureImage()

    fun clearState()
}
