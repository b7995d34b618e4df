package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the cache controller reports ready; it does nothing else.
 */
internal class ActivityWaitCoroutine(private val owner: HyprMXController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.applicationModule.cacheController.checkAdsReady()
    }
}
