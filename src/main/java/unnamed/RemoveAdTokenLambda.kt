package unnamed

internal class RemoveAdTokenLambda(
    private val pendingAd: CachedAsset,
    private val host: CacheManager
) {
    suspend operator fun invoke() {
        host.deleteAssetFiles(pendingAd.mediaAssetUrl)
        // Cache entries are keyed by the MD5 of the media URL. The journal is saved afterwards so
        // it matches the cache.
        host.assetCache.remove(SdkUtils.md5(pendingAd.mediaAssetUrl))
        host.saveAssetCacheJournal()
    }
}
