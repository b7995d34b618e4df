package unnamed

import android.graphics.Bitmap

/** Loads images by URL through a disk and memory cache (implemented by ImageCache). */
interface ImageCacheManager {

    /** The bitmap, from the cache or downloaded and cached. */
    suspend fun loadBitmap(url: String): LoadResult<Bitmap>

    /** Downloads and caches the image unless it is cached or already downloading. */
    suspend fun prefetchImage(url: String)
}
