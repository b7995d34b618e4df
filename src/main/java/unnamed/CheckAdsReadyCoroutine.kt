/*
 * A callable coroutine body that ignores its scope argument and discards the readiness map that
 * checkAdsReady returns.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the cache controller's ready check (checkAdsReady); it does nothing else.
 */
internal class CheckAdsReadyCoroutine(private val owner: HyprMXController) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.applicationModule.cacheController.checkAdsReady()
    }
}
