// Stand-in for the ad SDK's banner script interface (not served): the callbacks the banner script makes into native code.
package com.hyprmx.android.sdk.banner

interface BannerNativeInterface {
    fun storePicture(url: String)
    fun openOutsideApplication(data: String)
    fun createCalendarEvent(data: String)
    fun showHyprMXBrowser(viewModelIdentifier: String)
    fun onAdClicked()
    fun loadAdFailed(error: String)
    fun loadAdSuccess()
    fun hyprMXBrowserClosed()
    fun startVisibilityTracking(durationMS: Long, screenPercent: Int)
    fun stopVisibilityTracking()
    fun showPlatformBrowser(url: String)
}
