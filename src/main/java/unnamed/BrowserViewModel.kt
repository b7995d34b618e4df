/*
 * Forwards each BrowserView callback to the presenter by launching a coroutine in the injected
 * scope, so the caller returns without waiting for the presenter's work. The presenter is reached
 * only through a weak reference, so once it has been garbage-collected every callback silently
 * does nothing. The dispatcher of the supplied scope decides which thread runs each call and
 * whether calls run in the order they were made.
 */
package unnamed

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BrowserViewModel(
    presenter: BrowserPresenter,
    private val scope: CoroutineScope
) : BrowserView, CoroutineScope by scope {
    /**
     * A weak reference keeps this object from holding the presenter alive; get() yields null after
     * collection, and the safe call then skips the forwarded action.
     */
    private val presenter: WeakReference<BrowserPresenter> = WeakReference(presenter)

    override fun setHeader(header: String) {
        launch { presenter.get()?.updateTitle(header) }
    }

    override fun captureImage() {
        launch { presenter.get()?.captureImage() }
    }

    override fun storePicture(url: String) {
        launch { presenter.get()?.savePhoto(url) }
    }

    override fun createCalendarEvent(data: String) {
        launch { presenter.get()?.createCalendarEvent(data) }
    }

    override fun permissionRequest(permissions: String, requestCode: Int) {
        launch { presenter.get()?.requestPermissionsFromJson(permissions, requestCode) }
    }

    override fun openOutsideApplication(url: String) {
        launch { presenter.get()?.handleOutsideAppUrl(url) }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        launch { presenter.get()?.setBackEnabled(enabled) }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        launch { presenter.get()?.setForwardEnabled(enabled) }
    }

    override fun openShareSheet(data: String) {
        launch { presenter.get()?.openShareSheet(data) }
    }

    override fun closeBrowser() {
        launch { presenter.get()?.onBrowserClosedAsync() }
    }

    override fun webViewLoadStarted(url: String) {
        launch { presenter.get()?.onWebViewLoadStarted(url) }
    }

    override fun displayError(message: String) {
        launch { presenter.get()?.onDisplayError(message) }
    }

    override fun showToast(message: Int) {
        launch { presenter.get()?.showToast(message) }
    }
}
