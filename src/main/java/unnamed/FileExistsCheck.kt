/*
 * Reports whether key is cached: true from owner's memoryCache without disk access, else whether
 * its file, found on the IO dispatcher, exists.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FileExistsCheck(private val owner: ImageCache, private val key: String) {
    suspend fun check(): Boolean {
        return if (owner.memoryCache.containsKey(key)) true
        else {
            val file: File = withContext(Dispatchers.IO) { CacheFileProvider(owner, key).provide() }
            file.exists()
        }
    }
}
