/*
 * Presents the in-app browser. It relays button presses and results from the native view to
 * sharedInterface, and applies suspend callbacks for title, navigation state, share sheet,
 * permissions, toasts and photos to the attached view on the main thread. The scope, the lifecycle
 * handling and the shared interface calls are delegated to the constructor arguments. A single
 * inProgress flag holds back button presses until a navigation, title or share-sheet update
 * arrives. After dispose or releaseReferences, the view, context and listener are null and every
 * call on them does nothing.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class HyprMXBrowserPresenter(
    view: HyprMXBrowserView?,
    override val viewModelIdentifier: String,
    jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope,
    eventPublisher: EventPublisher,
    val lifeCycleHandler: LifeCycleHandler,
    val sharedInterface: SharedInterface
) :
    BrowserScreenPresenter, CoroutineScope by coroutineScope,
    LifeCycleHandler by lifeCycleHandler,
    BrowserPresenter,
    SharedInterface by sharedInterface,
    ViewAttachable {

    /**
     * Set through setPresentationListener and cleared by releaseReferences. It hears of closing
     * and of URLs opened outside the app.
     */
    override var presentationListener: BrowserPresentationListener? = null
        private set

    /**
     * Needed for toasts and outside-app URLs. It is null until setContext runs, and null again
     * after releaseReferences.
     */
    private var context: Context? = null
    /**
     * It may start null, is replaced by attachView and is cleared by releaseReferences, so every
     * use goes through a null-checked call.
     */
    private var view: HyprMXBrowserView? = view

    // Blocks repeated requests until the next navigation, title or share sheet update resets it
    var inProgress = false

    init {
        attachNativeObject(BrowserViewModel(this, this))

        // If no controller exists yet, the presenter is not registered here and onSdkReInit is not
        // called through this path.
        SdkGlobals.instance.controller?.addListener(this)
        // Starts the view with both navigation buttons off, an empty title and cleared state.
        resetView()
    }

    override fun dispose() {
        // The view is detached and closed before releaseReferences nulls it; in the other order
        // these calls would do nothing.
        view?.detach()
        view?.closeView()
        releaseReferences()
    }

    override fun onSdkReInit() = dispose()

    /**
     * After this every view, listener and context call in this class does nothing, and later
     * loading calls still reach the destroyed sharedInterface.
     */
    override fun releaseReferences() {
        sharedInterface.destroy()
        view = null
        presentationListener = null
        context = null
    }

    /**
     * The shared interface, the listener and the view are notified synchronously, in that order.
     * Only closeView is deferred.
     */
    override fun onBrowserClosed() {
        sharedInterface.onClose()
        presentationListener?.onClosed()
        view?.hyprMXBrowserClosed()
        // The view is read when the launched coroutine runs, so a releaseReferences call before
        // then skips the close.
        launch { view?.closeView() }
    }

    /**
     * The view is closed and released without notifying presentationListener.
     */
    override suspend fun onDisplayError(errorMessage: String) {
        // Runs on Main, so closeView and the field clearing happen on the UI thread.
        withContext(Dispatchers.Main) {
            HyprMXLog.d("Dislay error occured while displaying the browser: $errorMessage")
            view?.closeView()
            releaseReferences()
        }
    }

    override suspend fun onWebViewLoadStarted(url: String) {
        withContext(Dispatchers.Main) {
            HyprMXLog.d("webViewLoadStarted $url")
        }
    }

    /**
     * Clears inProgress after the share sheet is requested, so presses work again. With no view
     * attached, the flag is still cleared.
     */
    override suspend fun openShareSheet(shareData: String) {
        withContext(Dispatchers.Main) {
            view?.openShareSheet(shareData)
            inProgress = false
        }
    }

    override suspend fun createCalendarEvent(eventData: String) {
        withContext(Dispatchers.Main) {
            view?.createCalendarEvent(eventData)
        }
    }

    /**
     * inProgress is cleared before the title is set. An empty title is passed through as it is.
     */
    override suspend fun updateTitle(title: String) {
        withContext(Dispatchers.Main) {
            HyprMXLog.d("Updating title to ($title)")
            inProgress = false
            view?.setTitleText(title)
        }
    }

    override suspend fun handleOutsideAppUrl(url: String) {
        withContext(Dispatchers.Main) {
            context?.let {
                // The listener hears only of an intent that actually opened; with no context set,
                // the URL is ignored.
                if (startActivityForUrl(it, url)) {
                    presentationListener?.onOutsideAppPresented()
                }
            }
        }
    }

    override suspend fun onBrowserClosedAsync() {
        withContext(Dispatchers.Main) {
            onBrowserClosed()
        }
    }

    /**
     * Each navigation-state update also lets button presses through again by clearing inProgress.
     */
    override suspend fun setBackEnabled(enabled: Boolean) {
        withContext(Dispatchers.Main) {
            HyprMXLog.d("Updating back navigation to ($enabled)")
            inProgress = false
            view?.setBackEnabled(enabled)
        }
    }

    /**
     * Works the same way as setBackEnabled, for the forward button.
     */
    override suspend fun setForwardEnabled(enabled: Boolean) {
        withContext(Dispatchers.Main) {
            HyprMXLog.d("Updating forward navigation to ($enabled)")
            inProgress = false
            view?.setForwardEnabled(enabled)
        }
    }

    override suspend fun savePhoto(photoData: String) {
        withContext(Dispatchers.Main) {
            view?.asyncSavePhoto(photoData)
        }
    }

    override suspend fun requestPermissionsFromJson(json: String, requestCode: Int) {
        withContext(Dispatchers.Main) {
            // Permissions are requested through the view, so nothing is asked while no view is
            // attached. Malformed JSON throws JSONException here, and an empty array still makes
            // the request.
            view?.let { browserView ->
                val jsonArray = JSONArray(json)
                val permissions = mutableListOf<String>()
                // For example, the JSON text ["a","b"] becomes the array {a, b}, which is
                // requested under the caller's requestCode.
                for (i in 0 until jsonArray.length()) {
                    permissions.add(jsonArray.getString(i))
                }

                browserView.requestPermissions(permissions.toTypedArray(), requestCode)
            }
        }
    }

    override suspend fun showToast(messageId: Int) {
        withContext(Dispatchers.Main) {
            context?.let {
                // A context must have been set through setContext first, or no toast is shown.
                Toast.makeText(it, it.getString(messageId), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override suspend fun captureImage() {
        withContext(Dispatchers.Main) {
            view?.captureImage()
        }
    }

    /**
     * Overwrites the previous context, which is held until releaseReferences clears it.
     */
    override fun setContext(newContext: Context) {
        context = newContext
    }

    /**
     * Permission results go straight to sharedInterface with the original request code, and the
     * view is not touched.
     */
    override fun handlePermissionResults(permissionResults: ArrayList<PermissionResult>, requestCode: Int) {
        sharedInterface.onPermissionResponse(permissionResults, requestCode)
    }

    /**
     * A null image is passed on unchanged.
     */
    override fun imageCaptured(image: String?) {
        sharedInterface.imageCaptured(image)
    }

    override fun backPressed() {
        // While inProgress is set, the call is dropped, not queued. One flag guards all four
        // button calls, so a pending back press also blocks share, navigate back and forward.
        if (inProgress) {
            return
        }

        // The flag is set before the call, so a press made again during onBackButtonPressed is
        // also dropped. Only openShareSheet, updateTitle, setBackEnabled and setForwardEnabled
        // clear it.
        inProgress = true
        sharedInterface.onBackButtonPressed()
    }

    /**
     * Uses the same inProgress gate as backPressed, so a press while blocked is lost.
     */
    override fun sharePressed() {
        if (inProgress) {
            return
        }

        inProgress = true
        sharedInterface.onSharePressed()
    }

    /**
     * Uses the same gate, then forwards to onNavigateBackPressed.
     */
    override fun navigateBackPressed() {
        if (inProgress) {
            return
        }

        inProgress = true
        sharedInterface.onNavigateBackPressed()
    }

    /**
     * Uses the same gate, then forwards to onNavigateForwardPressed.
     */
    override fun navigateForwardPressed() {
        if (inProgress) {
            return
        }

        inProgress = true
        sharedInterface.onNavigateForwardPressed()
    }

    /**
     * Called from init and open to callers. With no view attached, none of the four steps has any
     * effect.
     */
    override fun resetView() {
        view?.setBackEnabled(false)
        view?.setForwardEnabled(false)
        view?.setTitleText("")
        view?.clearState()
    }

    override fun attachView(view: ViewContract) {
        // Any ViewContract that is not a HyprMXBrowserView throws ClassCastException.
        this.view = view as HyprMXBrowserView
    }

    override fun setPresentationListener(listener: BrowserPresentationListener) {
        presentationListener = listener
    }
}
