/*
 * Writes a string to a path, overwriting any earlier contents, and returns true on success or logs
 * and returns false on IOException.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import java.io.IOException

class FileWriteTask(
    private val path: String,
    private val content: String
) {

    fun execute(): Boolean = try {
        File(path).writer().buffered().use {
            it.write(content)
        }

        true
    } catch (e: IOException) {
        HyprMXLog.e("Failed writing to file.")
        false
    }
}
