package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine context comes from scope, so cancelling it cancels everything launched here.
 */
class ActivityScope(
    private val activityResultListener: ActivityResultListener,
    private val uiComponents: ActivityViewBinder,
    scope: CoroutineScope,
) : CoroutineScope by scope
