/*
 * Reads text cached for a URL from the disk LRU cache, keyed by the URL's MD5 hash, and returns
 * null when nothing is stored.
 */
package unnamed

import android.content.Context

internal class CachedFileLoader(
    private val url: String,
    private val repository: CacheManager,
    private val context: Context,
) {

    suspend fun load(): String? {
        val key = SdkUtils.md5(url)
        return try {
            if (repository.diskLruCacheHelper.exists(key)) {
                repository.diskLruCacheHelper.read(context, key)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
