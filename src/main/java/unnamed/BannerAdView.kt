/*
 * Lists what the presenter tells the banner view: load success or failure, clicks, visibility
 * tracking, and actions the ad requests, such as calendar events, saving pictures and opening
 * URLs.
 */
package unnamed

import com.hyprmx.android.sdk.core.HyprMXErrors

/**
 * The banner view as its presenter ([BannerAdController]) drives it.
 */
interface BannerAdView : ViewContract {
    fun removePresenter()
    fun reloadWebView()
    fun startVisibilityTracking(trackingDelay: Long, trackingInterval: Int)
    fun stopVisibilityTracking()
    fun loadAdSuccess()
    fun loadAdFailure(error: HyprMXErrors)
    fun onAdClicked()
    fun createCalendarEvent(calendarEvent: String)
    fun storePicture(url: String)
    fun openOutsideApplication(url: String)
    fun showHyprMXBrowser(url: String)
    fun showPlatformBrowser(url: String)
    fun hyprMXBrowserClosed()
}
