/*
 * Writes one file into the cache's hyprmx_omsdk directory, first deleting the directory with
 * everything in it, so only the latest file remains.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File

class OmSdkCacheWriter(
    private val context: Context,
    private val fileName: String,
    private val content: String
) {

    fun write() {
        val finalDirectory = File("${context.cacheDir.absolutePath}/hyprmx_omsdk/")

        if (finalDirectory.exists()) {
            val result = finalDirectory.deleteRecursively()
            HyprMXLog.d("Cleaning cache directory successful = $result")
        }

        // The mkdir result is ignored; writeText then throws if the directory is missing.
        finalDirectory.mkdir()

        val omSdkFile = File(finalDirectory, fileName)
        omSdkFile.writeText(content)
    }
}
