package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

/**
 * Shows the HyprMX browser for the given url through the view controller.
 */
internal class BrowserLaunchTask(
    private val controller: HyprMXBaseViewController,
    private val url: String
) {
    /**
     * Passes the url through unchanged; no validation happens here.
     */
    internal fun execute() {
        controller.m.showHyprMXBrowser(url)
    }
}
