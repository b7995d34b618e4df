package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 *  Contains preloaded ads data.
 */
interface PreloadedAdsSource {

    val cacheController: CacheController

    /**
     * Returns JSONArray representation of ads data
     */
    private suspend fun collectVastJson(): JSONArray {
        val array = JSONArray()
        cacheController.getAdCache().forEach { (_, ad) ->
            array.put(ad.toJsonWithCacheInfo())
        }
        return array
    }

    /**
     * Returns JSONObject representation of all preloaded ads data
     */
    suspend fun toJsonObject(): JSONObject {
        val preloadedAds = JSONObject()
        val preloadedAdsArray = collectVastJson()
        // With no cached ads, this returns an empty object rather than one holding an empty
        // "preloaded_ads" array.
        if (preloadedAdsArray.length() == 0) {
            return preloadedAds
        }
        preloadedAds.put("preloaded_ads", preloadedAdsArray)
        return preloadedAds
    }
}
