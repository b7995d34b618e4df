/*
 * Closes the controller's offer cancellation dialog, if one is set, and clears the reference.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.utility.HyprMXLog

class DismissDialogTask(
    private val controller: HyprMXBaseViewController
) {

    fun run() {
        HyprMXLog.d("dismissOfferCancellationDialog")
        controller.offerCancellationDialog?.dismiss()
        // Once the field is cleared, a later call finds null and skips the dismiss.
        controller.offerCancellationDialog = null
    }
}
