package unnamed

import android.util.Base64
import com.hyprmx.android.sdk.preload.Serializable
import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * Container class for VastAdData, has Json deserialization handling logic.
 *
 * @property adId represents unique id num of given VastAd
 * @property url represents vast tag url
 * @property vastJsonData represents cached, b64 json encoded data of vast response
 * @property tagParseFailures represents how many times this vast url has failed to parse
 * @property tagDownloadFailures represents how many times this vast url has failed to download
 */
class VastAdData(
    var adId: String,
    val cacheManager: CacheController
) : Serializable {
    var url: String? = null
    var lastParseDate: String? = null
    var vastJsonData: String? = null

    var mediaAssetUrl: String? = null

    var tagDownloadFailures = 0
    var tagParseFailures = 0

    fun parseVastAd(): VastAd? {
        var vastAd: VastAd? = null
        vastJsonData?.let {
            // vastJsonData holds Base64 of UTF-8 JSON. Decoding sits outside the try, so malformed
            // Base64 propagates instead of returning null.
            val decodedVastJson = String(
                Base64.decode(it, Base64.DEFAULT),
                Charset.forName("UTF-8")
            )
            // JSON or VAST parse failures are logged and yield null.
            try {
                vastAd = VastAd.parse(JSONObject(decodedVastJson))
            } catch (e: Exception) {
                HyprMXLog.e("Exception parsing JSON vast ad $e")
            }
        }
        return vastAd
    }

    fun toJsonWithCacheInfo(): JSONObject {
        return JSONObject().apply {
            put("identifier", adId)
            // True whenever data is stored, even if it would not parse.
            put("parsed", vastJsonData != null)
            putOpt("last_parse_date", lastParseDate)
            put("tag_parse_failures", tagParseFailures)
            put("tag_download_failures", tagDownloadFailures)
            put("url", url)
            // Each parseVastAd call decodes and parses again. Durations are divided by 1000, so
            // 30000 becomes 30.
            putOpt("dynamic_duration", parseVastAd()?.durations?.duration?.div(1000))
            putOpt("dynamic_skip_seconds", parseVastAd()?.durations?.skipSeconds?.div(1000))
            putOpt("vast_click_through", parseVastAd()?.clickThroughUrl())
            val clickTrackingUrls = parseVastAd()?.clickTrackingUrls()
            // An empty tracking list is left out rather than written as [].
            if (clickTrackingUrls != null && clickTrackingUrls.isNotEmpty()) {
                put("vast_click_tracking", JSONArray(clickTrackingUrls))
            }

            // Cache fields are added only when the cache holds an entry for this adId.
            if (cacheManager.findAssetForAd(adId) != null) {
                cacheManager.findAssetForAd(adId)?.let {
                    putOpt("last_cache_date", it.lastCacheDate)
                    put("asset_complete", it.cacheComplete)
                    putOpt("asset_size", it.length)
                    putOpt("asset_caching_failures", it.mediaDownloadFailures)
                }
            }
        }
    }

    /**
     * Same fields as serialize plus cache data. Since put with null removes the name, null fields
     * such as url are simply absent.
     */
    fun toJsonString(): String {
        return JSONObject().apply {
            put("url", url)
            put("identifier", adId)
            put("last_parse_date", lastParseDate)
            put("tag_parse_failures", tagParseFailures)
            put("tag_download_failures", tagDownloadFailures)
            put("vastJSONString", vastJsonData)
            putOpt("mediaAssetURL", mediaAssetUrl)

            // only write this if we've made it to the asset caching phase
            cacheManager.findAssetForAd(adId)?.let {
                put("media_download_failures", it.mediaDownloadFailures)
                // Overwrites the mediaAssetURL written above with the cached asset's value.
                put("mediaAssetURL", it.mediaAssetUrl)
            }
        }.toString()
    }

    /**
     * Serializes the object's fields.
     *
     * @return JSONObject of object fields.
     */
    override fun serialize(): JSONObject {
        // Holds only this object's own fields; nothing is read from the cache manager.
        return JSONObject().apply {
            put("url", url)
            put("identifier", adId)
            put("last_parse_date", lastParseDate)
            put("tag_parse_failures", tagParseFailures)
            put("tag_download_failures", tagDownloadFailures)
            put("vastJSONString", vastJsonData)
            putOpt("mediaAssetURL", mediaAssetUrl)
        }
    }
}
