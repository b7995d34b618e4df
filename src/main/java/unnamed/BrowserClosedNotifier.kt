/*
 * Forwards a browser-closed notice to the controller's m member when invoked.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

class BrowserClosedNotifier(private val controller: HyprMXBaseViewController) {
    suspend operator fun invoke() {
        controller.m.hyprMXBrowserClosed()
    }
}
