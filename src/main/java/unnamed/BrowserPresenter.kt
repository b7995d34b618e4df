/*
 * Lists the entry points the browser's script calls on its native presenter: errors, page loads,
 * back and forward state, title, sharing, calendar, photos, permissions, toasts, camera capture
 * and closing. All of them are suspend functions, so they must be called from a coroutine.
 */
package unnamed

/**
 * The in-ad browser presenter's side of the script's calls (implemented by [HyprMXBrowserPresenter]).
 */
interface BrowserPresenter {
    suspend fun onDisplayError(errorMessage: String)

    suspend fun onWebViewLoadStarted(url: String)

    suspend fun openShareSheet(shareData: String)

    suspend fun createCalendarEvent(eventData: String)

    suspend fun updateTitle(title: String)

    suspend fun handleOutsideAppUrl(url: String)

    suspend fun onBrowserClosedAsync()

    suspend fun setBackEnabled(enabled: Boolean)

    suspend fun setForwardEnabled(enabled: Boolean)

    suspend fun savePhoto(photoData: String)

    /** [json] is a JSON array of permission names. */
    suspend fun requestPermissionsFromJson(json: String, requestCode: Int)

    suspend fun showToast(messageId: Int)

    suspend fun captureImage()
}
