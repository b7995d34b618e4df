/*
 * Maps an image URL to a file in the app cache directory, named by the URL's string hash code.
 */
package unnamed

import java.io.File

internal class CacheFileProvider(
    private val imageCache: ImageCache,
    private val url: String
) {
    fun provide(): File {
        val cacheDir = imageCache.context.cacheDir
        val hash = url.hashCode()
        return File(cacheDir, hash.toString())
    }
}
