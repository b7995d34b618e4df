/*
 * Wraps a VAST view controller as a no-argument function to invoke.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXVastViewController

private class ControllerAction(private val controller: HyprMXVastViewController) : () -> Unit {
    override fun invoke() {
        controller.n.o()
    }
}
