/*
 * Coroutine-typed callback that reports an ad dismissal with `adWillRestart = false`. The scope
 * argument is ignored.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class StateRefreshLambda(
    private val listener: DefaultPresentationController
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        listener.notifyAdDismissed(adWillRestart = false)
    }
}
