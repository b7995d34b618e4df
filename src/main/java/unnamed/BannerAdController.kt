/*
 * Connects a banner presenter to a script-side banner interface. View calls such as loadBanner go
 * to the shared BannerViewEvents, and script callbacks are mostly forwarded to the presenter on
 * the main dispatcher. Scope and lifecycle handling come by delegation. Once detach, release or
 * re-init sets presenter to null, every presenter call becomes a no-op.
 */
package unnamed

import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerAdController (
    private var presenter: BannerAdView?,
    placementName: String,
    jsEngine: JsEngine,
    coroutineScope: CoroutineScope,
    eventPublisher: EventPublisher,
    lifecycleEventAdapter: LifeCycleHandler,
    private val sharedInterface: BannerViewEvents,
) : BannerAdApi, CoroutineScope by coroutineScope, LifeCycleHandler by lifecycleEventAdapter, BannerPresenter, BannerViewEvents by sharedInterface, ViewAttachable {

    /**
     * Attaches a BannerNativeBridge over this controller. It also registers this controller as a
     * listener on the global controller, or silently skips that step when none exists.
     */
    init {
        attachScope(
            BannerNativeBridge(this@BannerAdController, coroutineScope)
        )

        SdkGlobals.instance.controller?.apply {
            addListener(this@BannerAdController)
        }
    }

    /**
     * Order matters: the presenter must be told to remove itself and reload its web view before
     * releasePresenter destroys the shared interface and nulls the reference.
     */
    override fun onSdkReInit() {
        HyprMXLog.d("Banner - onSDKReInit")
        presenter?.removePresenter()
        presenter?.reloadWebView()

        releasePresenter()
    }

    /**
     * Ignores the passed contract and only drops the presenter, leaving the shared interface
     * alive, unlike releasePresenter.
     */
    override fun detachPresenter(viewContract: ViewContract) {
        presenter = null
    }

    override fun startVisibilityTracking(trackingDelay: Long, trackingInterval: Int) {
        presenter?.startVisibilityTracking(trackingDelay, trackingInterval)
    }

    override fun stopVisibilityTracking() {
        presenter?.stopVisibilityTracking()
    }

    override fun loadBanner(definedSize: HyprMXBannerSize, width: Float, height: Float) {
        // A blank view model identifier (the script bound no banner) fails with NO_FILL at once and
        // is never passed on to the shared interface.
        if (sharedInterface.getContainerId().isBlank()) {
            HyprMXLog.d("ViewModel does not exist.")
            presenter?.loadAdFailure(HyprMXErrors.NO_FILL)
            return
        }

        sharedInterface.loadAd(definedSize, width, height)
    }

    override suspend fun onLoadSuccess(): Unit = withContext(Dispatchers.Main) {
        presenter?.loadAdSuccess()
    }

    override fun releasePresenter() {
        sharedInterface.destroy()
        presenter = null
    }

    /**
     * Matches the code by exact enum name: "NO_FILL" gives NO_FILL, while an unknown or
     * differently cased string such as "no_fill" falls back to UNKNOWN.
     */
    override suspend fun loadAdFailureFromCode(code: String): Unit = withContext(Dispatchers.Main) {
        presenter?.loadAdFailure(
            try {
                HyprMXErrors.valueOf(code)
            } catch (e: IllegalArgumentException) {
                HyprMXErrors.UNKNOWN
            }
        )
    }

    override suspend fun notifyAdClicked(): Unit = withContext(Dispatchers.Main) {
        presenter?.onAdClicked()
    }

    /**
     * Calendar and picture requests count as clicks, so onAdClicked is sent before the action
     * itself.
     */
    override suspend fun createCalendarEvent(calendarEvent: String): Unit = withContext(Dispatchers.Main) {
        presenter?.onAdClicked()
        presenter?.createCalendarEvent(calendarEvent)
    }

    override suspend fun storePicture(url: String): Unit = withContext(Dispatchers.Main) {
        presenter?.onAdClicked()
        presenter?.storePicture(url)
    }

    /**
     * Unlike its neighbours, this method does not switch to Dispatchers.Main, so the presenter
     * calls run on the caller's dispatcher.
     */
    override suspend fun openOutsideApplication(url: String) {
        presenter?.onAdClicked()
        presenter?.openOutsideApplication(url)
    }

    override suspend fun showHyprMXBrowser(url: String): Unit = withContext(Dispatchers.Main) {
        presenter?.showHyprMXBrowser(url)
    }

    override suspend fun showPlatformBrowser(url: String): Unit = withContext(Dispatchers.Main) {
        presenter?.showPlatformBrowser(url)
    }

    override suspend fun notifyBrowserClosed(): Unit = withContext(Dispatchers.Main) {
        presenter?.hyprMXBrowserClosed()
    }
}
