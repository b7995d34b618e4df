/*
 * A two-step contract: one call starts the chooser from an activity, and the matching activity
 * result is later passed in, suspending, and reported to a listener.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the image chooser for an ad and handles its activity result (implemented by
 * ImageChooserLauncher; a view controller holds one as its activityResultListener).
 */
interface ImageChooser {
    fun launchImageChooser(activity: Activity)

    /** The chosen image's uri, or null, goes to [callback]. */
    suspend fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, intent: Intent?, callback: ImageCaptureListener)
}
