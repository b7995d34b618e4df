/*
 * Passes a photo URL to the controller's photo saver and suspends until that call returns.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

class SavePhotoTask(
    private val controller: HyprMXBaseViewController,
    private val url: String
) {

    suspend fun run() {
        controller.photoSaver.asyncSavePhoto(url)
    }
}
