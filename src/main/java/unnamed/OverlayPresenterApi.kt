/*
 * The calls a screen makes to present things above an ad; only asyncSavePhoto suspends.
 */
package unnamed

/**
 * The overlays a full-screen ad can open over itself: the in-ad and platform browsers, other apps,
 * toasts, the share sheet, calendar events and saved photos (implemented by OverlayPresenter; a
 * view controller exposes it as m and photoSaver).
 */
interface OverlayPresenterApi {
    fun showHyprMXBrowser(viewModelIdentifier: String)

    fun showPlatformBrowser(url: String)

    fun hyprMXBrowserClosed()

    fun openOutsideApplication(url: String)

    fun showToast(textId: Int)

    fun openShareSheet(data: String)

    fun storePicture(url: String)

    suspend fun asyncSavePhoto(photoUrl: String)

    fun createCalendarEvent(data: String)

    /**
     * Records whether an overlay is currently presented, as the caller reports it.
     */
    fun setOverlayPresented(presented: Boolean)
}
