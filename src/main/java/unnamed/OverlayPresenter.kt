/*
 * Opens the SDK's browser, the platform's custom tab, other apps, toasts, share sheets and
 * calendar events from a replaceable context. Every action silently does nothing while context is
 * null. The overlayPresented flag is set by browser launches and cleared by the browser's close
 * callback or by setOverlayPresented. Only when preventDuplicate is true does the flag block
 * further browser launches. Listener callbacks report each presentation. The browser presenter
 * factory and the picture store are looked up through SdkGlobals at call time.
 */
package unnamed

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent

import com.hyprmx.android.sdk.overlay.HyprMXBrowserActivity
import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * Class handling the overlay presentation logic.
 */
internal class OverlayPresenter @JvmOverloads constructor(
    var context: Context? = null,
    private val calendarEventController: CalendarEventController = CalendarEventController(),
    private val preventDuplicate: Boolean = false,
) : OverlayPresenterApi {

    /**
     * Interface to propagate overlay state changes to the listener.
     */
    interface Listener {
        /**
         * Empty defaults let implementers override only the events they care about.
         */
        fun onHyprMXBrowserPresented() {}

        fun onHyprMXBrowserClosed() {}

        fun onOutsideAppPresented() {}
    }

    var listener: Listener? = null
    /**
     * Read only when preventDuplicate is true.
     */
    private var overlayPresented = false

    override fun showHyprMXBrowser(viewModelIdentifier: String) {
        val currentContext = context ?: return
        // If the SDK controller or its application module is absent, no browser is opened.
        val placementFactory = SdkGlobals.instance.controller?.applicationModule?.presenterFactory ?: return

        if (preventDuplicate && overlayPresented) {
            HyprMXLog.d("HyprMX Overlay already presented.")
            return
        }

        val viewModel = placementFactory.createBrowserPresenter(null, viewModelIdentifier)
        // The identifier is the only link to the presenter that is handed to the activity, through
        // the "baseAdId" extra, so the launch is abandoned without it.
        val baseAdId = viewModel.viewModelIdentifier ?: return
        viewModel.setContext(currentContext)
        // Forwards each event to the current listener and keeps overlayPresented in step, so that
        // closing the browser allows the next launch.
        viewModel.setPresentationListener(
            object : BrowserPresentationListener {
                override fun onPresented() {
                    listener?.onHyprMXBrowserPresented()
                    overlayPresented = true
                }

                override fun onClosed() {
                    listener?.onHyprMXBrowserClosed()
                    overlayPresented = false
                }

                override fun onOutsideAppPresented() {
                    listener?.onOutsideAppPresented()
                }
            }
        )

        viewModel.resetView()
        val intent = Intent(currentContext, HyprMXBrowserActivity::class.java).apply {
            putExtra("baseAdId", baseAdId)
            // A new task is required because the context may be a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            currentContext.startActivity(intent)
            // Called synchronously once startActivity returns without throwing, not when the
            // activity actually appears.
            viewModel.presentationListener?.onPresented()
        } catch (e: Exception) {
            // A failure is only logged; the flag and the listener are left untouched.
            HyprMXLog.d("Could not launch activity")
        }
    }

    override fun showPlatformBrowser(url: String) {
        val currentContext = context ?: return
        if (preventDuplicate && overlayPresented) {
            HyprMXLog.d("HyprMX Overlay already presented.")
            return
        }

        val customTabsIntent = CustomTabsIntent.Builder().build()
        try {
            // Only an Application context gets the new-task flag; an activity context launches
            // within its own task.
            if (currentContext is Application) {
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            customTabsIntent.launchUrl(currentContext, Uri.parse(url))
            // The listener hears onOutsideAppPresented, yet the same flag is set; nothing in this
            // class clears it afterwards except setOverlayPresented.
            listener?.onOutsideAppPresented()
            overlayPresented = true
        } catch (e: ActivityNotFoundException) {
            HyprMXLog.d("Could not find custom tab activity: ${e.localizedMessage}")
        } catch (e: Exception) {
            HyprMXLog.d("Could not launch custom tab: ${e.localizedMessage}")
        }
    }

    /**
     * Notifies the listener only, without resetting overlayPresented.
     */
    override fun hyprMXBrowserClosed() {
        listener?.onHyprMXBrowserClosed()
    }

    override fun openOutsideApplication(url: String) {
        val currentContext = context ?: return
        // The listener is notified only when startActivityForUrl reports a launch.
        if (startActivityForUrl(currentContext, url)) {
            listener?.onOutsideAppPresented()
        }
    }

    override fun showToast(textId: Int) {
        val currentContext = context ?: return
        Toast.makeText(currentContext, currentContext.getString(textId), Toast.LENGTH_SHORT).show()
    }

    override fun openShareSheet(data: String) {
        val currentContext = context ?: return
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, data)
            type = "text/plain"
        }

        // Unlike the browser methods, a launch failure here is not caught and reaches the caller.
        val shareIntent = Intent.createChooser(sendIntent, null)
        currentContext.startActivity(shareIntent)
        listener?.onOutsideAppPresented()
    }

    override fun storePicture(url: String) {
    }

    override suspend fun asyncSavePhoto(photoUrl: String) {
        val currentContext = context ?: return
        // Runs as a suspend call and returns early when the context or the picture store is
        // missing.
        val photoSaver = SdkGlobals.instance.controller?.applicationModule?.storePictureManager ?: return
        photoSaver.storePicture(currentContext, photoUrl)
    }

    override fun createCalendarEvent(data: String) {
        val currentContext = context ?: return
        // The listener is notified only when the controller reports that the event was created.
        if (calendarEventController.createEvent(currentContext, data)) {
            listener?.onOutsideAppPresented()
        }
    }

    override fun setOverlayPresented(presented: Boolean) {
        // This is the only way to clear the flag after showPlatformBrowser, because no callback in
        // this class resets it.
        overlayPresented = presented
    }
}
