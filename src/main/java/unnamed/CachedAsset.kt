/*
 * Holds the cache bookkeeping for one downloaded media asset and turns it into a JSON object. Both
 * serialize and the companion serializeAsset write the same six keys, so either can produce the
 * stored form. localFilePath and the size alias are never written.
 */
package unnamed

import com.hyprmx.android.sdk.preload.Deserializable
import com.hyprmx.android.sdk.preload.Serializable

import org.json.JSONObject

class CachedAsset(assetUrl: String) : Serializable {

    var length: Long = 0
    /** Same value as [length]. */
    var size: Long by this::length
    /** Absolute path of the downloaded file; set when a download succeeds, not persisted. */
    var localFilePath: String? = null
    var mediaDownloadFailures = 0
    var lastCacheDate: String? = null
    var cacheComplete = false
    var mediaAssetUrl = assetUrl
    /**
     * Starts with a capacity of three. It is serialized through JSONObject.wrap, which turns the
     * set into a JSON array.
     */
    val preloadedOffers = HashSet<Any>(3)

    override fun serialize(): JSONObject {
        val json = JSONObject()
        json.put("Length", length)
        json.put("media_download_failures", mediaDownloadFailures)
        // With the org.json put, a null lastCacheDate removes the key instead of storing a value,
        // so the output then has five keys.
        json.put("LastCacheDate", lastCacheDate)
        json.put("CacheComplete", cacheComplete)
        json.put("mediaAssetURL", mediaAssetUrl)
        json.put("PreloadedOffers", JSONObject.wrap(preloadedOffers))
        return json
    }

    class AssetDeserializer : Deserializable<CachedAsset> {
        companion object {
            fun serializeAsset(asset: CachedAsset): JSONObject {
                val json = JSONObject()
                json.put("Length", asset.length)
                json.put("media_download_failures", asset.mediaDownloadFailures)
                json.put("LastCacheDate", asset.lastCacheDate)
                json.put("CacheComplete", asset.cacheComplete)
                json.put("mediaAssetURL", asset.mediaAssetUrl)
                json.put("PreloadedOffers", JSONObject.wrap(asset.preloadedOffers))
                return json
            }
        }
    }
}
