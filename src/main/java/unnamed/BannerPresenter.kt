/*
 * Receives the banner script's calls. These are suspend functions, except starting and stopping
 * visibility tracking, which are plain calls that can be made outside a coroutine.
 */
package unnamed

/**
 * Banner presenter as the banner script reaches it through [BannerNativeBridge] (implemented by
 * [BannerAdController]).
 */
interface BannerPresenter {
    suspend fun onLoadSuccess()
    suspend fun loadAdFailureFromCode(code: String)
    suspend fun notifyAdClicked()
    suspend fun createCalendarEvent(calendarEvent: String)
    suspend fun storePicture(url: String)
    suspend fun openOutsideApplication(url: String)
    suspend fun showHyprMXBrowser(url: String)
    suspend fun showPlatformBrowser(url: String)
    suspend fun notifyBrowserClosed()
    fun startVisibilityTracking(trackingDelay: Long, trackingInterval: Int)
    fun stopVisibilityTracking()
}
