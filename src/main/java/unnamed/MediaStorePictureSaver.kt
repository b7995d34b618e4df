/*
 * Copies an image file from a local path into the shared Pictures collection. It picks PNG or JPEG
 * from the file's extension, inserts a pending MediaStore row, writes the decoded and
 * re-compressed bitmap into that row, and then clears the pending flag. All the work runs on the
 * calling thread inside save, and only the constructor's path is read.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File

class MediaStorePictureSaver(private val context: Context, private val filePath: String) {
    /**
     * Relative paths and the pending flag exist only in the MediaStore of Q and later.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun save() {
        // Every failure is logged and swallowed, so callers can't tell whether the picture was
        // stored.
        try {
            // File is used here only for its name and extension; decodeFile reads the bytes later.
            val file = File(filePath)
            // Only a .png extension keeps PNG; any other extension, or none, is re-encoded as
            // JPEG.
            val (compressFormat, mimeType) =
                if (file.extension.equals("png", ignoreCase = true)) {
                    // For example, shot.PNG stays PNG, while shot.webp or shot without an
                    // extension is written as JPEG.
                    Pair(Bitmap.CompressFormat.PNG, "image/png")
                } else {
                    Pair(Bitmap.CompressFormat.JPEG, "image/jpeg")
                }
            val cv = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/"
                )
                // Pending keeps the row hidden from other apps until the bytes are written; it is
                // cleared after the stream closes.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            // The primary external volume puts the picture in the shared Pictures folder of main
            // storage.
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

            val itemUri = context.contentResolver.insert(collection, cv)
            // Insert may return null; then nothing is written and nothing is logged.
            if (itemUri != null) {
                try {
                    // Quality 100 is lossless for PNG and the top setting for JPEG. A file that
                    // will not decode gives a null bitmap, and that or a null stream throws here
                    // and takes the delete path below.
                    context.contentResolver.openOutputStream(itemUri).use { out ->
                        BitmapFactory.decodeFile(filePath).compress(compressFormat, 100, out!!)
                    }
                } catch (e: Exception) {
                    // A row whose bytes were not written is dropped, not left pending.
                    context.contentResolver.delete(itemUri, null, null)
                    // Rethrown so the outer catch logs it.
                    throw e
                }
                // Cleared so the update changes only IS_PENDING and not the name, type or path
                // again.
                cv.clear()
                cv.put(MediaStore.Images.Media.IS_PENDING, 0)
                context.contentResolver.update(itemUri, cv, null, null)
            }

        } catch (e: Exception) {
            HyprMXLog.e("Exception when trying to store a picture (Q and Above)", e)
        }
    }
}
