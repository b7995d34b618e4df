/*
 * Asks the controller's m property to open a share sheet with the stored text.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

class OpenShareSheetAction(private val controller: HyprMXBaseViewController, private val shareText: String) {
    fun invoke() {
        controller.m.openShareSheet(shareText)
    }
}
