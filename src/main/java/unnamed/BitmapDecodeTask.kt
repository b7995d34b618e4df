/*
 * Decodes the image cached under key; only the file lookup is moved to the IO dispatcher.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BitmapDecodeTask(private val owner: ImageCache, private val key: String) {

    suspend fun decode(): Bitmap? {
        val file: File = withContext(Dispatchers.IO) { CacheFileProvider(owner, key).provide() }
        // Runs on the caller's dispatcher; null when the file cannot be decoded.
        return BitmapFactory.decodeFile(file.absolutePath)
    }
}
