/*
 * Declares the asset and VAST ad cache. It maps asset URLs to CachedAsset and ad ids to
 * VastAdData, held in memory after loadCacheFromDisk reads the disk journals. Callers register an
 * asset for an ad and later check readiness or fetch the asset. AdCacheListener hears of each
 * cached ad.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity

/**
 * The VAST ad and media asset cache (implemented by CacheManager). Assets are keyed by the md5 of
 * their URL; ads by their id.
 */
interface CacheController {

    /** Opens the disk cache and loads both journals into memory. */
    suspend fun loadCacheFromDisk()

    /** The name AdLoadSequence starts the cache by: [loadCacheFromDisk]. */
    suspend fun initialize() = loadCacheFromDisk()

    /** adId -> whether its media asset is completely cached. */
    suspend fun checkAdsReady(): Map<String, Boolean>

    /** The cached asset that was preloaded for the given ad, if any. */
    fun findAssetForAd(adId: String): CachedAsset?

    suspend fun deleteAssetFiles(url: String)

    /** Empties both caches and the disk; the result says whether the disk cache was cleared. */
    suspend fun clearCache(): Boolean

    /**
     * The ads currently cached, keyed by ad id.
     */
    fun getAdCache(): Map<String, VastAdData>

    fun close()

    suspend fun removeAd(id: String)

    /**
     * The return type is non-null, so an unknown id cannot yield null.
     */
    fun getAd(adId: String): VastAdData

    /** A null url cancels every running download. */
    suspend fun cancelAssetDownloads(url: String?)

    fun setListener(listener: AdCacheListener)

    /**
     * Links the asset at url to adId, so findAssetForAd and checkAdsReady can answer for that ad.
     */
    suspend fun registerAssetForAd(url: String, adId: String)

    /** The cached file content for [adId], or null if it is not cached. */
    suspend fun loadCachedFile(activity: AppCompatActivity, adId: String): Any?

    suspend fun cacheAd(id: String, vastAdData: VastAdData)

    suspend fun invalidateAsset(url: String)

    suspend fun getAsset(url: String): CachedAsset

    suspend fun addAsset(url: String, cachedAsset: CachedAsset)
}

/** Told (on the main thread) about each cached ad, as its JSON with cache info. */
interface AdCacheListener {
    fun onAdCached(adJson: String)
}

/** Gives access to the cache controller. */
interface CacheControllerProvider {
    fun getCacheController(): CacheController
}
