/*
 * Copies an image file into a Pictures directory on external storage as a full-quality JPEG and
 * asks the media scanner to index it. save creates the directory if needed, decodes and re-encodes
 * the source, and returns the new file's path. It returns null when any step of writing fails.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * PictureSaver is used to save pictures to storage
 *
 * @property context The context used to send the media scan broadcast
 * @property imagePath The path to the picture to be saved
 */
internal class PictureSaver(private val context: Context, private val imagePath: String) {

    /**
     * Saves the image to a separate location
     */
    fun save(): String? {
        var success: String? = null
        val storageDir = File(Environment.getExternalStorageDirectory(), "Pictures")

        var fOut: File? = null
        var outStream: OutputStream? = null

        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }

        val imageFile = File(imagePath)
        // The copy keeps the source's file name, so an existing file with that name in Pictures is
        // overwritten.
        val imageFileName = imageFile.name

        try {
            fOut = File(storageDir, imageFileName)
            outStream = FileOutputStream(fOut)
            // decodeFile returns null for an unreadable or undecodable image, so compress then
            // throws and the catch turns that into a null result.
            BitmapFactory.decodeFile(imagePath).compress(
                Bitmap.CompressFormat.JPEG, 100,
                outStream
            )
            outStream.flush()
            outStream.close()
        } catch (e: Exception) {
            // Clearing fOut marks the failure, so no path is returned and no scan is broadcast.
            fOut = null
            runCatching { outStream?.close() }
            HyprMXLog.e("Exception when trying to store a picture", e)
        }

        if (fOut != null) {
            success = fOut.path
            val scanFileIntent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        .setData(Uri.fromFile(fOut))
            context.sendBroadcast(scanFileIntent)
        }
        return success
    }
}
