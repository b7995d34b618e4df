package unnamed

import kotlinx.coroutines.withContext

/**
 * Removes the cached assets that have no preloaded offers left.
 */
internal suspend fun CacheManager.processPendingItems() {
    // Assets are collected first and removed afterwards, so no removal runs while assetCache is
    // being iterated.
    val assetsToRemove = arrayListOf<CachedAsset>()

    for (asset in assetCache.values) {
        if (asset.preloadedOffers.isEmpty()) {
            assetsToRemove.add(asset)
        }
    }

    for (asset in assetsToRemove) {
        // Each removal runs in the manager's own scope context.
        withContext(this@processPendingItems.coroutineContext) { RemoveCachedAssetTask(asset, this@processPendingItems)() }
    }
}
