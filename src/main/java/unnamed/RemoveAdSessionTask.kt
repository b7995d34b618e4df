package unnamed

import kotlinx.coroutines.withContext

internal class RemoveAdSessionTask(
    private val registry: CacheManager,
    private val sessionKey: String) {

    suspend fun run() {

        // Unknown session keys are ignored.
        val offeringInstance = registry.findAssetForAd(sessionKey) ?: return
        offeringInstance.preloadedOffers.remove(sessionKey)
        // The asset is removed only after its last preloaded offer is gone.
        if (offeringInstance.preloadedOffers.isEmpty()) {
            withContext(registry.coroutineContext) {
                RemoveAdTokenLambda(offeringInstance, registry)()
            }
        }
    }


}
