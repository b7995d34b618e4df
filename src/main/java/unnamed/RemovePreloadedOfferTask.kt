/*
 * Detaches one preloaded offer from the asset that holds it. When no offers remain, it deletes the
 * asset with RemoveCachedAssetTask on the registry's coroutine context.
 */
package unnamed

import kotlinx.coroutines.withContext

internal class RemovePreloadedOfferTask(
    private val registry: CacheManager,
    private val adId: String) {

    suspend fun run() {

        // Unknown ad ids are ignored.
        val asset = registry.findAssetForAd(adId) ?: return
        asset.preloadedOffers.remove(adId)
        // The asset is removed only after its last preloaded offer is gone.
        if (asset.preloadedOffers.isEmpty()) {
            withContext(registry.coroutineContext) {
                RemoveCachedAssetTask(asset, registry)()
            }
        }
    }


}
