/*
 * Suspends one second without blocking the thread, then stops b loading and calls j.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.webview.f
import kotlinx.coroutines.delay

suspend fun f.destroyAfterDelay() {
    HyprMXLog.d("Delaying destroying webview for 1s")
    delay(1000)
    b.stopLoading()
    j()
}
