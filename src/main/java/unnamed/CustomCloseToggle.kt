/*
 * Adds or removes an almost invisible 1x1 dp close target in the top-right corner of the
 * controller's container, depending on the enabled flag given at construction. The view is found
 * again by its fixed resource id, so enabling twice does nothing and disabling removes that same
 * view. While the view is present, it is also registered as a close-ad friendly obstruction for
 * Open Measurement, so viewability tracking does not count it as covering the ad.
 */
package unnamed

import android.view.View
import android.widget.RelativeLayout
import com.hyprmx.android.R
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose

internal class CustomCloseToggle(
    private val enabled: Boolean,
    private val controller: HyprMXBaseViewController,
) {

    private fun onCloseClicked(controller: HyprMXBaseViewController, view: View) {
        controller.n.onClose()
    }

    fun toggle() {
        if (enabled) {
            if (controller.U().findViewById<View?>(R.id.hyprmx_custom_close) != null) {
                HyprMXLog.d("Custom close already enabled.")
                return
            }

            // Add transparent View to the layout for custom close
            val customClose = View(controller.activity)
            customClose.id = R.id.hyprmx_custom_close
            // Tapping the target calls onClose on controller.n.
            customClose.setOnClickListener {
                onCloseClicked(
                    controller,
                    it
                )
            }
            // The size of 1 dp is converted to pixels for the screen density, and the plain View
            // draws nothing, so it stays transparent.
            val heightPx = dpToPx(1, controller.activity.baseContext)
            val widthPx = dpToPx(1, controller.activity.baseContext)
            val layoutParams = RelativeLayout.LayoutParams(widthPx, heightPx)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            val topMargin = dpToPx(15, controller.activity)
            val rightMargin = dpToPx(15, controller.activity)

            // The margins are left 0, top 15dp, right 15dp and bottom 0, which places the target
            // 15dp in from the top-right corner.
            layoutParams.setMargins(0, topMargin, rightMargin, 0)

            controller.U().addView(customClose, layoutParams)
            controller.f?.addFriendlyObstruction(
                customClose,
                FriendlyObstructionPurpose.CLOSE_AD,
                "1x1 Close Ad Tracking Pixel"
            )
        } else {
            // When no custom close view exists, disabling has no effect.
            val customClose = controller.U().findViewById<View>(R.id.hyprmx_custom_close)
            if (customClose != null) {
                controller.U().removeView(customClose)
                controller.f?.removeFriendlyObstruction(customClose)
            }
        }
    }
}
