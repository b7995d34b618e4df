/*
 * Forwards an invocation by calling o() on the controller's n property.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

class InvokeControllerAction(private val controller: HyprMXBaseViewController) {
    fun invoke() {
        controller.n.o()
    }
}
