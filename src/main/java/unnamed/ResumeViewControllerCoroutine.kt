/*
 * Returns a suspending coroutine block that calls the controller's T.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import kotlinx.coroutines.CoroutineScope

private fun HyprMXBaseViewController.tryResumeViewController(): suspend CoroutineScope.() -> Unit = {
    T()
}
