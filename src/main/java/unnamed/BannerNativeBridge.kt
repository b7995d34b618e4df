/*
 * Forwards banner callbacks from the SDK's native interface to a BannerPresenter, launching each
 * call as a coroutine in the supplied scope, so every method returns at once and the presenter
 * work runs later on the scope's dispatcher. The presenter is held only weakly, so the bridge
 * never keeps it alive. Once it has been collected, every callback silently does nothing.
 */
package unnamed

import com.hyprmx.android.sdk.banner.BannerNativeInterface
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to scope makes each bare launch below use that scope's context, so
 * cancelling the scope drops callbacks that have not run yet.
 */
class BannerNativeBridge(presenter: BannerPresenter, private val scope: CoroutineScope) : BannerNativeInterface, CoroutineScope by scope {
    /**
     * get() returns null after collection, and the ?. calls then skip the presenter.
     */
    private val presenterRef = WeakReference(presenter)

    override fun storePicture(url: String) {
        launch {
            presenterRef.get()?.storePicture(url)
        }
    }

    override fun openOutsideApplication(data: String) {
        launch {
            presenterRef.get()?.openOutsideApplication(data)
        }
    }

    override fun createCalendarEvent(data: String) {
        launch {
            presenterRef.get()?.createCalendarEvent(data)
        }
    }

    override fun showHyprMXBrowser(viewModelIdentifier: String) {
        launch {
            presenterRef.get()?.showHyprMXBrowser(viewModelIdentifier)
        }
    }

    override fun onAdClicked() {
        launch {
            presenterRef.get()?.notifyAdClicked()
        }
    }

    override fun loadAdFailed(error: String) {
        launch {
            presenterRef.get()?.loadAdFailureFromCode(error)
        }
    }

    override fun loadAdSuccess() {
        launch {
            presenterRef.get()?.onLoadSuccess()
        }
    }

    override fun hyprMXBrowserClosed() {
        launch {
            presenterRef.get()?.notifyBrowserClosed()
        }
    }

    override fun startVisibilityTracking(durationMS: Long, screenPercent: Int) {
        launch {
            presenterRef.get()?.startVisibilityTracking(durationMS, screenPercent)
        }
    }

    override fun stopVisibilityTracking() {
        launch {
            presenterRef.get()?.stopVisibilityTracking()
        }
    }

    override fun showPlatformBrowser(url: String) {
        launch {
            presenterRef.get()?.showPlatformBrowser(url)
        }
    }
}
