/*
 * Wraps the blocking core-file read, so an IO failure becomes a logged null instead of an
 * exception.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.IOException

/**
 * Reads the downloaded core script through [loader]; blocking, so run it on an IO dispatcher.
 */
internal class ScriptReadTask(private val loader: CoreJsFileManager) {

    /** The stored script's text, or null (logged) when it cannot be read. */
    fun readContent(): String? =
        try {
            loader.readCoreFile()
        } catch (e: IOException) {
            HyprMXLog.e("Failed to read core JS file", e)
            // Only IOException is caught; any other exception from the read reaches the caller.
            null
        }
}
