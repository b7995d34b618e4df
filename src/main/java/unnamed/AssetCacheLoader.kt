/*
 * Rebuilds the in-memory asset cache map from the journal that the cache manager's serializer
 * reads from disk. Each journal key holds a JSON string that is parsed into a CachedAsset. The
 * finished map is then checked against the disk cache's total size to catch a journal that lost
 * its entries.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONObject

// Loads the persisted asset cache from disk and deserializes it into a map of CachedAssets.
internal class AssetCacheLoader(private val cacheManager: CacheManager) {

    suspend operator fun invoke(): MutableMap<String, CachedAsset> {
        HyprMXLog.d("loadAssetCacheMap")
        val assetCacheJournal = cacheManager.assetCacheSerializer.read(cacheManager.appContext)
        HyprMXLog.d("populateAssetCacheJournal: $assetCacheJournal")

        val result = mutableMapOf<String, CachedAsset>()
        for (assetIdentifier in assetCacheJournal.keys()) {
            val newAsset = try {
                val rawJson = JSONObject(assetCacheJournal.getString(assetIdentifier).toString())
                CachedAsset(rawJson.getString("mediaAssetURL")).apply {
                    length = rawJson.optLong("Length")
                    mediaDownloadFailures = rawJson.optInt("media_download_failures")
                    lastCacheDate = rawJson.getStringOrNull("LastCacheDate")
                    cacheComplete = rawJson.optBoolean("CacheComplete")
                    // A missing or non-array PreloadedOffers leaves preloadedOffers as it was.
                    rawJson.optJSONArray("PreloadedOffers")?.let { offers ->
                        for (i in 0 until offers.length()) {
                            preloadedOffers.add(offers.getString(i))
                        }
                    }
                }
            } catch (e: Exception) {
                // The placeholder keeps the key in the map. So a journal whose entries all fail to
                // parse is not empty for the check below, which fires only when the journal has no
                // keys at all.
                CachedAsset("JSON deserialization error")
            }
            result[assetIdentifier] = newAsset
        }

        // A non-empty cache on disk with no readable journal entries is treated as corrupt.
        if (cacheManager.diskLruCacheHelper.totalSize() > 0L && result.isEmpty()) {
            HyprMXLog.e("Error loading asset cache state from disk. Clearing cache.")
            cacheManager.diskLruCacheHelper.clear()
            result.clear()
        }
        return result
    }
}
