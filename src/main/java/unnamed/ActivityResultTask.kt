/*
 * Forwards an activity result to the controller's result listener, passing the application context
 * and the controller itself.
 */
package unnamed

import android.content.Intent
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

class ActivityResultTask(
    private val controller: HyprMXBaseViewController,
    private val requestCode: Int,
    private val resultCode: Int,
    private val data: Intent?
) {

    suspend fun run() {
        // The listener gets the application context rather than the activity.
        val applicationContext = controller.activity.applicationContext
        controller.activityResultListener.onActivityResult(applicationContext, requestCode, resultCode, data, controller)
    }
}
