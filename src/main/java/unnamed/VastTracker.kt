/*
 * Declares one suspend call for each VAST tracking moment, each firing the URLs the ad registered
 * for it; callers decide when each one fires as playback, visibility and user actions change.
 */
package unnamed

/**
 * Fires the VAST tracking URLs of one ad (implemented by VastTrackingSender).
 */
interface VastTracker {
    suspend fun fireImpressions()
    suspend fun fireFirstQuartile()
    suspend fun fireMidpoint()
    suspend fun fireThirdQuartile()
    suspend fun fireCreativeView()
    suspend fun fireStart()

    /** Fires the trackers registered for exactly this playback offset, in milliseconds. */
    suspend fun fireProgress(duration: Long)
    suspend fun fireComplete()
    suspend fun fireErrors()
    suspend fun fireClose()
    suspend fun fireSkip()
    suspend fun fireViewable()
    suspend fun fireNotViewable()
}
