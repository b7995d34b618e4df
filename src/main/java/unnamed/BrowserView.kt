/*
 * Lists the commands the script sends to the in-ad browser: header text, back and forward button
 * states, sharing, calendar events, pictures, permission requests, outside URLs, load start,
 * errors, toasts and closing.
 */
package unnamed

/**
 * What the script calls on the in-ad browser (implemented by [BrowserViewModel]).
 */
interface BrowserView {
    fun setHeader(header: String)

    fun captureImage()

    fun storePicture(url: String)

    fun createCalendarEvent(data: String)

    /** [permissions] is a JSON array of permission names. */
    fun permissionRequest(permissions: String, requestCode: Int)

    fun openOutsideApplication(url: String)

    fun setBackButtonEnabled(enabled: Boolean)

    fun setForwardButtonEnabled(enabled: Boolean)

    fun openShareSheet(data: String)

    fun closeBrowser()

    fun webViewLoadStarted(url: String)

    fun displayError(message: String)

    fun showToast(message: Int)
}
