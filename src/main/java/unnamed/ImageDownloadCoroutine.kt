/*
 * Downloads an image on the IO dispatcher and writes it to the cache when a bitmap comes back,
 * then returns success or a failure result. The URL stays in pendingDownloads for the whole
 * attempt.
 */
package unnamed

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImageCache.tryImageDownload(url: String): LoadResult<Bitmap> {
    pendingDownloads.add(url)
    val loadedBitmap = withContext(Dispatchers.IO) {
        ImageDownloader(this@tryImageDownload, url).download()
    }
    // A null bitmap skips the cache write and leads to the Failure result below.
    loadedBitmap?.let {
        withContext(Dispatchers.IO) {
            ImageCacheWriter(
                it,
                this@tryImageDownload,
                url
            ).write()
        }
    }
    pendingDownloads.remove(url)
    return if (loadedBitmap != null) {
        LoadResult.Success(loadedBitmap)
    } else {
        LoadResult.Failure("Failed to download and cache image", 0, null)
    }
}
