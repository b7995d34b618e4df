/*
 * Waits delayMillis, evaluates any callback still stored under key, then removes that key's job
 * and callback from holder.
 */
package unnamed

import kotlinx.coroutines.delay

internal class DelayedRemoval(
    private val delayMillis: Long,
    private val holder: NativeTimerManager,
    private val key: String
) {
    suspend fun run() {
        delay(delayMillis)
        holder.timerCallbacks[key]?.let {
            holder.jsEngine.evaluate(it)
        }
        holder.timerJobs.remove(key)
        holder.timerCallbacks.remove(key)
    }
}
