/*
 * Puts a bitmap into the cache in two steps: first a soft reference in the memory map under its
 * URL, then a full-quality PNG in the file CacheFileProvider picks for that URL.
 */
package unnamed

import android.graphics.Bitmap
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.lang.ref.SoftReference

/** Stores a downloaded image in the cache: in memory and as a PNG file on disk. */
internal class ImageCacheWriter(
    private val bitmap: Bitmap,
    private val cache: ImageCache,
    private val url: String
) {
    /** True if the file was written; the memory entry is set either way. */
    fun write(): Boolean {
        cache.memoryCache[url] = SoftReference(bitmap)
        val file = CacheFileProvider(cache, url).provide()
        return try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            HyprMXLog.e("Failed to write image $url to cache", e)
            // A partly written file is deleted so no truncated PNG stays on disk, while the memory
            // entry stays.
            file.delete()
            false
        }
    }
}
