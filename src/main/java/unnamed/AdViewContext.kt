/*
 * Groups an ad view's collaborators and required-information list, and acts as a CoroutineScope by
 * delegating to the given scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class AdViewContext(
    val activityResultListener: ActivityResultListener,
    val imageCacheManager: ImageCacheManager,
    val uiComponents: UiComponents,
    val requiredInformation: List<RequiredInformation>,
    scope: CoroutineScope
) : CoroutineScope by scope
