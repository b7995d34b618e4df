package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONObject

internal class AdCacheJournalLoader(private val cacheManager: CacheManager) {

    suspend fun load(): MutableMap<String, VastAdData> {
        val json = cacheManager.adCacheSerializer.read(cacheManager.appContext)
        HyprMXLog.d("populateAdCacheJournal: $json")

        // Parse persist file into a ad cache map that is used to store ad state
        val mAdCache = mutableMapOf<String, VastAdData>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var adData: VastAdData
            try {
                // Each journal value is itself a JSON string and is parsed a second time.
                val adDataJson = json.getString(key)
                val data = JSONObject(adDataJson)
                val id = data.getString("identifier")
                adData = VastAdData(id, cacheManager).apply {
                    url = data.getString("url")
                    // These three fields may be absent; a missing identifier, url or failure count
                    // sends the entry to the placeholder below.
                    lastParseDate = data.getStringOrNull("last_parse_date")
                    tagParseFailures = data.getInt("tag_parse_failures")
                    tagDownloadFailures = data.getInt("tag_download_failures")
                    vastJsonData = data.getStringOrNull("vastJSONString")
                    mediaAssetUrl = data.getStringOrNull("mediaAssetURL")
                }
            } catch (e: Exception) {
                // Entries that can't be deserialized get a placeholder with an error identifier.
                adData = VastAdData("JSON deserialization error", cacheManager)
            }
            // Failed entries keep their key, so every journal key appears in the map.
            mAdCache[key] = adData
        }

        // If the disk lru cache has cached items but we got no data then the disk lru cache is corrupted,
        // clear its contents.
        if (cacheManager.diskLruCacheHelper.totalSize() > 0 && mAdCache.isEmpty()) {
            HyprMXLog.e("Error loading ad cache state from disk. Clearing cache.")
            cacheManager.diskLruCacheHelper.clear()
            mAdCache.clear()
        }

        return mAdCache
    }
}
