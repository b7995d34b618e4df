/*
 * Every 500 ms, passes the duration and position from controller.g0() to C.updateProgress, looping
 * until the calling coroutine is cancelled.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import kotlinx.coroutines.delay

class PlaybackProgressPoller(private val controller: HyprMXVastViewController) {
    suspend operator fun invoke() {
        while (true) {
            controller.C.updateProgress(
                controller.g0().duration,
                controller.g0().currentPosition
            )
            delay(500)
        }
    }
}
