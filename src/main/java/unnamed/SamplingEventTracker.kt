/*
 * Sends a random sample of positive durations to the event controller, tagged with the viewing
 * token and id.
 */
package unnamed

import java.util.Random

class SamplingEventTracker(
    private val eventController: SharingController,
    private val sampleRate: Float,
    private val viewingToken: String,
    private val viewingId: String
) : DurationTracker {
    private val random = Random()

    override suspend fun trackDuration(duration: Long) {
        if (duration <= 0) return
        // A rate of -1 gives a fixed chance of about 20%. Any other rate is a direct probability:
        // 0.5 reports about half, 0 reports none, and 1 reports all.
        val shouldReport: Boolean = if (sampleRate == -1f) {
            random.nextFloat() <= 0.2f
        } else {
            random.nextFloat() < sampleRate
        }
        if (shouldReport) {
            eventController.sendDurationUpdateTracking(viewingToken, viewingId, duration.toString())
        }
    }
}
