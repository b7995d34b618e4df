/*
 * Supplies the required-information screen with its presenter. Each call builds an AdViewContext
 * from the listener, image cache, UI components, information list and scope captured at
 * construction.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import kotlinx.coroutines.CoroutineScope

internal class RequiredInfoActivityFactory(
    private val activityResultListener: ActivityResultListener,
    private val imageCacheManager: ImageCacheManager,
    preloadedVastData: CacheControllerProvider,
    private val uiComponents: UiComponents,
    private val requiredInformation: List<RequiredInformation>,
    private val scope: CoroutineScope
) : RequiredInfoFactory {
    /**
     * Returns a new instance per call, but every instance shares the same captured list and scope.
     */
    override fun createPresenter(activity: HyprMXRequiredInformationActivity): AdViewContext =
        AdViewContext(
            activityResultListener = activityResultListener,
            imageCacheManager = imageCacheManager,
            uiComponents = uiComponents,
            requiredInformation = requiredInformation,
            scope = scope
        )
}
