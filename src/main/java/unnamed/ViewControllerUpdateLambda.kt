/*
 * Coroutine-typed callback that acts at most once per controller while the controller's `y` flag
 * is false. It notifies a reward only when `n.P()` is true. It then notifies the dismissal with
 * `n.x()` and sets `y` so later calls return early.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import kotlinx.coroutines.CoroutineScope

class ViewControllerUpdateLambda(
    private val controller: HyprMXBaseViewController
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        if (controller.y) {
            return
        }
        if (controller.n.P()) {
            controller.adResultListener.notifyAdRewarded()
        }
        controller.adResultListener.notifyAdDismissed(controller.n.x())
        controller.y = true
    }
}
