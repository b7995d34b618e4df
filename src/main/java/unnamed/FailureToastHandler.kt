/*
 * A suspending hook that takes the context used to show the failure notice.
 */
package unnamed

import android.content.Context

/**
 * Tells the user that an image could not be saved (implemented by MainThreadToaster).
 */
interface FailureToastHandler {
    suspend fun showSaveErrorToast(context: Context)
}
