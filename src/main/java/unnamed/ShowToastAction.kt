/*
 * Shows a toast for the given message id by calling showToast on controller.m.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

internal class ShowToastAction(private val controller : HyprMXBaseViewController, private val messageId : Int) {
    fun run() {
        controller.m.showToast(messageId)
    }
}
