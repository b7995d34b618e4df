/*
 * Deletes one cached asset in a fixed order: its files, then its cache entry, then a save of the
 * journal.
 */
package unnamed

internal class RemoveCachedAssetTask(
    private val asset: CachedAsset,
    private val host: CacheManager
) {
    suspend operator fun invoke() {
        host.deleteAssetFiles(asset.mediaAssetUrl)
        // Cache entries are keyed by the MD5 of the media URL. The journal is saved afterwards so
        // it matches the cache.
        host.assetCache.remove(SdkUtils.md5(asset.mediaAssetUrl))
        host.saveAssetCacheJournal()
    }
}
