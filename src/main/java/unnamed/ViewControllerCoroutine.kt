/*
 * Calls the controller's a with the controller's own activity each time it runs; the scope is
 * unused.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import kotlinx.coroutines.CoroutineScope

class ViewControllerCoroutine(private val controller: HyprMXBaseViewController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.a(controller.activity)
    }
}
