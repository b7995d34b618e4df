package unnamed

import android.view.View
import com.hyprmx.android.R
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import kotlinx.coroutines.delay

class VastProgressUpdater(private val controller: HyprMXVastViewController) {

    /**
     * Loop that changes skip button state and countdown text values.
     * Calculates and updates values to countdown and skip button views in HyprMX Vast every 200 ms.
     */
    suspend fun updateLoop() {
        // The loop never ends by itself; it stops only when the coroutine is cancelled, at delay.
        while (true) {
            // Update countdown
            val countdownView = controller.d0()
            // The time left: duration minus position. A negative value leaves the text unchanged.
            val timeLeft = controller.g0().duration - controller.g0().currentPosition
            if (timeLeft >= 0) {
                val progressText = countdownView.e.format(timeLeft)
                countdownView.d.text = progressText
            }

            // Update skip button
            controller.F?.let { view ->
                if (view.parent != null) {
                    val skipButton = controller.F
                    if (skipButton != null) {
                        val position = controller.g0().currentPosition
                        val remaining = controller.g0().duration - controller.g0().currentPosition
                        skipButton.c.runningOnMainThread()
                        skipButton.e = position
                        skipButton.f = remaining
                        val timeToSkip = skipButton.b - position
                        if (timeToSkip > 0) {
                            // Round the time left up to whole seconds
                            val skipTime = skipButton.k.format((timeToSkip + 999) / 1000 * 1000)
                            skipButton.d.text = skipButton.context.getString(R.string.hyprmx_skip_in_time, skipTime)
                        } else {
                            skipButton.d.text = skipButton.context.getString(R.string.hyprmx_skip_ad)
                            skipButton.isClickable = true
                            // i makes this block run once. g is only touched when b is non-zero,
                            // and j is set only if the button was visible at that moment.
                            if (!skipButton.i) {
                                skipButton.i = true
                                if (skipButton.b != 0) {
                                    skipButton.g?.a()
                                }
                                if (skipButton.visibility == View.VISIBLE) {
                                    skipButton.j = true
                                }
                            }
                        }
                        val sinceSkipOffset = position - skipButton.b
                        // The button is forced visible for the first 3000 ms after b.
                        if (sinceSkipOffset in 0 until 3000) {
                            skipButton.visibility = View.VISIBLE
                            skipButton.g!!
                        }
                        // Hide the button 3 seconds after the skip offset or in the last second of the video
                        if (position - skipButton.b > 3000 || remaining in 1 until 1000) {
                            // Hiding happens at most once because h is set. It never happens while
                            // j is set.
                            if (!skipButton.h && !skipButton.j) {
                                skipButton.visibility = View.GONE
                                skipButton.g!!
                                skipButton.h = true
                            }
                        }
                    }
                }
            }

            // Delay
            delay(200 /* ms */)
        }
    }
}
