/*
 * Hands the file at the given path to a picture saver on the IO dispatcher. It chooses
 * MediaStorePictureSaver from API 29 (Q) onward and PictureSaver below that.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveFileCoroutine(private val context: Context, private val path: String) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val file = File(path)
        // A missing or zero-length file is only logged, and neither saver runs.
        if (!file.exists() || file.length() == 0L) {
            HyprMXLog.d("No file found to save.")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            withContext(Dispatchers.IO) { MediaStorePictureSaver(context, path).save() }
        } else {
            withContext(Dispatchers.IO) { PictureSaver(context, path).save() }
        }
    }
}
