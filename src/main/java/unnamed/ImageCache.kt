/*
 * Loads and prefetches bitmaps by URL, moving all work to the IO dispatcher. loadBitmap first
 * checks whether the URL is already cached. If not, it returns the download result unchanged; if
 * so, it returns the bitmap read from the cache. prefetchImage downloads only when the URL is
 * neither pending nor cached.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageCache(
    val context: Context,
    val networkController: NetworkController,
    val memoryCache: MutableMap<String, SoftReference<Bitmap>>,
    val maxDownloads: Int
) : ImageCacheManager {

    /**
     * Defaults to a thread-safe in-memory map of soft bitmap references and a download limit of 3.
     */
    constructor(
        context: Context,
        networkController: NetworkController
    ) : this(
        context,
        networkController,
        ConcurrentHashMap<String, SoftReference<Bitmap>>(),
        3
    )

    /**
     * Concurrent set of URLs whose downloads are in progress, which prefetchImage checks before
     * downloading.
     */
    val pendingDownloads: MutableSet<String> = ConcurrentHashMap.newKeySet()

    override suspend fun loadBitmap(url: String): LoadResult<Bitmap> =
        withContext(Dispatchers.IO) {
            HyprMXLog.d("fetching [$url]")

            // Not cached yet: the download result is returned as is
            if (!withContext(Dispatchers.IO) { FileExistsCheck(this@ImageCache, url).check() }) {
                return@withContext withContext(Dispatchers.IO) { tryImageDownload(url) }
            }

            // When a cached entry yields no bitmap, the result is a Failure with code 0 and no
            // cause.
            withContext(Dispatchers.IO) { BitmapLoadAction(this@ImageCache, url)() }?.let { bitmap ->
                LoadResult.Success(bitmap)
            } ?: LoadResult.Failure("Failed to retrieve image from cache", 0, null)
        }

    override suspend fun prefetchImage(url: String) {
        withContext(Dispatchers.IO) {
            if (pendingDownloads.contains(url)) {
                HyprMXLog.d("Image $url download already in progress")
                return@withContext
            }
            if (withContext(Dispatchers.IO) { FileExistsCheck(this@ImageCache, url).check() }) {
                HyprMXLog.d("Image $url already cached")
                return@withContext
            }
            withContext(Dispatchers.IO) { tryImageDownload(url) }
        }
    }
}
