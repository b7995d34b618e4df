/*
 * Serializes the ad cache into a JSON journal and writes it through the cache's serializer,
 * reporting a client error if the write fails. Each entry's value is stored as a string, so a
 * cached item appears as escaped JSON text under its key.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class CacheJournalSaveCoroutine(private val owner: CacheManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val journal = JSONObject()
        for ((key, value) in owner.vastAdCache) {
            journal.put(key, value.toJsonString())
        }

        val cacheJournalJSON = journal.toString()

        // This check runs before the blocking write, so the coroutine must be launched off the
        // main thread.
        owner.assert.runningOnBackgroundThread()
        val success = owner.adCacheSerializer.write(owner.appContext, cacheJournalJSON)
        if (success) {
            HyprMXLog.d("Cache Journal saved to file")
        } else {
            HyprMXLog.e( "There was an error saving the Ad cache journal")
            owner.clientErrorController.sendClientError(ErrorType.HYPRErrorTypeCacheJournal,
                "There was an error saving the Ad cache journal",
                4)
        }
    }
}
