/*
 * start hands over the view, the delay between polls, the alpha threshold and the listener in one
 * call. Each poll sends one onVisibleEvent with visible and actual sizes, screen position and
 * alpha, until stop ends it.
 */
package unnamed

import android.view.View

/**
 * Polls a view's on-screen visibility and reports it to a [VisibilityListener] (implemented by
 * [ViewVisibilityTracker]).
 */
interface VisibilityTracker {
    fun start(view: View, refreshDelay: Long, alphaThreshold: Int, listener: VisibilityListener)
    fun stop()
}

/** Receives one visibility report per poll. */
interface VisibilityListener {
    fun onVisibleEvent(
        isShown: Boolean,
        visibleHeight: Int,
        visibleWidth: Int,
        actualHeight: Int,
        actualWidth: Int,
        fullyVisible: Boolean,
        partiallyVisible: Boolean,
        fullyOffscreen: Boolean,
        onScreenX: Int,
        onScreenY: Int,
        alpha: Float,
        alphaPasses: Boolean
    )
}
