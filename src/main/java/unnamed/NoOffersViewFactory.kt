/*
 * Creates a new `ActivityScope` on every `create` call from the three injected dependencies. The
 * `HyprMXNoOffersActivity` argument is not used.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import kotlinx.coroutines.CoroutineScope

class NoOffersViewFactory(
    private val activityResultListener: ActivityResultListener,
    private val uiComponents: UiComponents,
    private val scope: CoroutineScope
) : NoOffersViewFactoryApi {

    override fun create(activity: HyprMXNoOffersActivity): ActivityScope {
        return ActivityScope(
            activityResultListener,
            uiComponents,
            scope
        )
    }
}
