/*
 * Sets the controller's activity orientation by passing an ActivityInfo constant, chosen from the
 * requested orientation string, to controller.c.a.
 */
package unnamed

import android.content.pm.ActivityInfo
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import kotlinx.coroutines.CoroutineScope

internal class OrientationCoroutine(private val controller: HyprMXBaseViewController, private val orientation: String, private val fixedOrientation: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Branch order matters: "portrait" and "landscape" win regardless of fixedOrientation, and
        // "none" is only reached when fixedOrientation is true. For example, "none" with
        // fixedOrientation false keeps the current screen orientation, and any other string with
        // fixedOrientation true sets nothing.
        when {
            orientation == "portrait" -> {
                controller.c.a(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
            orientation == "landscape" -> {
                controller.c.a(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            }
            !fixedOrientation -> {
                val screenOrientation = SdkUtils.getScreenOrientation(controller.activity)
                controller.c.a(screenOrientation)
            }
            orientation == "none" -> {
                controller.c.a(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }
        }
    }
}
