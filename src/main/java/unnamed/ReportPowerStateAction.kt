/*
 * Logs a debug line, then passes the controller's t value to reportPowerState on its e property.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.utility.HyprMXLog

class ReportPowerStateAction(private val controller: HyprMXBaseViewController) {
    fun invoke() {
        HyprMXLog.d("Reporting power state to webview")
        controller.e.reportPowerState(controller.t)
    }
}
