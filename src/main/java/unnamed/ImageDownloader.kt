/*
 * Fetches an image with a plain GET and decodes the stream into a bitmap while the response is
 * read, so each failure ends as a logged null.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.hyprmx.android.sdk.utility.HyprMXLog

/** Downloads one image through the cache's network controller and decodes it. */
internal class ImageDownloader(private val cache: ImageCache, private val url: String) {

    /** The decoded bitmap, or null if the request failed, was not 2xx or did not decode. */
    suspend fun download(): Bitmap? {
        // Decoding happens inside the response callback, which closes the stream; a null stream or
        // an undecodable body leaves the body null.
        val response = cache.networkController.request(url, null, "GET", HttpRequest()) { inputStream ->
            inputStream?.use { BitmapFactory.decodeStream(it) }
        }
        return when (response) {
            is HttpResponse.DownloadResponse -> if (response.code in 200..299) {
                response.body
            } else {
                HyprMXLog.e("Image download failed with code ${response.code} for $url")
                null
            }
            is HttpResponse.ErrorResponse -> {
                HyprMXLog.e("Image download failed for $url: ${response.error}")
                null
            }
        }
    }
}
