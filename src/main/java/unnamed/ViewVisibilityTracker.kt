/*
 * Polls a view's on-screen geometry and opacity in a coroutine loop and reports each sample to a
 * listener until stopped. start launches one job and ignores further calls while that job exists.
 * stop cancels the job and clears it so start can run again. Each pass compares the visible
 * rectangle with the measured size, reads the screen position, isShown and alpha, and checks every
 * ancestor's alpha against a percentage threshold.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ViewVisibilityTracker(
    private val scope: CoroutineScope
) : VisibilityTracker, CoroutineScope {

    private var job: Job? = null
    /**
     * Borrows the caller's scope context, so cancelling that scope also ends polling.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun start(
        view: View,
        refreshDelay: Long,
        alphaThreshold: Int,
        listener: VisibilityListener
    ) {
        if (job != null) {
            HyprMXLog.d("Tracking job already started on view ${view.hashCode()}")
            return
        } else {
            HyprMXLog.d("tracking starting on view ${view.hashCode()}")
        }

        job = launch {
            while (true) {
                val visibleRect = Rect()
                view.getGlobalVisibleRect(visibleRect)
                val visibleWidth = visibleRect.right - visibleRect.left
                val visibleHeight = visibleRect.bottom - visibleRect.top
                val viewHeight = view.measuredHeight
                val viewWidth = view.measuredWidth

                // Only height decides these flags. For example, a measured height of 200 with 120
                // visible is partially visible, and 0 visible is offscreen.
                val isFullyVisible = visibleHeight == viewHeight
                val isPartiallyVisible =
                    visibleHeight >= 1 && visibleHeight < viewHeight
                val isOffscreen = visibleHeight < viewHeight && visibleHeight <= 0

                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val viewX = location[0]
                val viewY = location[1]
                val visible = view.isShown
                val alpha = view.alpha
                val opaque = hasOpaqueParents(view, alphaThreshold)

                listener.onVisibleEvent(
                    isShown = visible,
                    visibleHeight = visibleHeight,
                    visibleWidth = visibleWidth,
                    actualHeight = viewHeight,
                    actualWidth = viewWidth,
                    fullyVisible = isFullyVisible,
                    partiallyVisible = isPartiallyVisible,
                    fullyOffscreen = isOffscreen,
                    onScreenX = viewX,
                    onScreenY = viewY,
                    alpha = alpha,
                    alphaPasses = opaque
                )

                // Waits between samples; this suspension point is where cancellation from stop can
                // take effect.
                delay(refreshDelay)
            }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
    }

    private fun hasOpaqueParents(child: View, alphaThreshold: Int): Boolean {
        var parentAsAny = child.parent
        while (parentAsAny is View) {
            // Alpha is scaled to a percentage, so a parent alpha of 0.5 becomes 50 and fails a
            // threshold of 60. The walk ends at the first parent that is not a View.
            if ((parentAsAny.alpha * 100).toInt() < alphaThreshold) {
                return false
            }
            parentAsAny = parentAsAny.parent
        }
        return true
    }
}
