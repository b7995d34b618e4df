/*
 * Shows a short toast saying the image could not be saved, switching to Dispatchers.Main so
 * callers may invoke it from a background dispatcher.
 */
package unnamed

import android.content.Context
import android.widget.Toast

import com.hyprmx.android.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainThreadToaster : FailureToastHandler {
     override suspend fun showSaveErrorToast(context: Context) {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.hyprmx_unable_to_save_image),
                Toast.LENGTH_SHORT).show()
        }
    }
}
