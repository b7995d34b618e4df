/*
 * A coroutine scope that also carries a result listener and UI components.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ActivityScope(
    val activityResultListener: ActivityResultListener,
    val uiComponents: UiComponents,
    scope: CoroutineScope,
) : CoroutineScope by scope
