/*
 * One suspend call per measured duration; the unit is not fixed here.
 */
package unnamed

/**
 * Reports how long something was viewed (implemented by [SamplingEventTracker]).
 */
interface DurationTracker {
    suspend fun trackDuration(duration: Long)
}
