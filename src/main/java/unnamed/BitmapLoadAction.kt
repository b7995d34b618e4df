/*
 * Returns the bitmap for a key, using the cache's in-memory entry when present and otherwise
 * decoding it on the IO dispatcher.
 */
package unnamed

import android.graphics.Bitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BitmapLoadAction(private val repository: ImageCache, private val key: String) {
    suspend operator fun invoke(): Bitmap? {
        // A missing entry and a null from get() both fall through to decoding.
        val cached = repository.memoryCache[key]?.get()
        return if (cached != null) {
            cached
        } else {
            // Not cached in memory: load it on the IO dispatcher
            withContext(Dispatchers.IO) {
                BitmapDecodeTask(repository, key).decode()
            }
        }
    }
}
