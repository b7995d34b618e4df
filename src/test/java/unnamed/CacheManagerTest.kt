/*
 * Exercises CacheManager's two journals in filesDir, one for ads and one for media assets, and its
 * asset files in the cache directory; every call runs on the SDK scope through the harness. The
 * first test caches two ads with their assets, reads the journals back in a fresh instance,
 * removes one ad with its asset, and then clears everything. The second writes damaged journals
 * and checks that bad entries load as placeholders and that files without journal entries are
 * deleted at load. newInstance reuses the SDK's controllers, so it sees the same disk as cm.
 */
package unnamed

import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {
    private val h = ScriptHarness()
    /**
     * Assets of two different sizes let the reported asset sizes tell the two ads apart.
     */
    private val server = assetServer(mapOf("/a.mp4" to { bytes(4096) }, "/b.mp4" to { bytes(2048) }))
    private val cm = h.sdk.cacheController as CacheManager
    private fun newInstance() = CacheManager(cm.clientErrorController, h.app, h.sdk.networkController, h.sdk.scope, h.sdk.threadAssert)

    @After
    fun tearDown() {
        server.shutdown()
        h.close()
    }

    @Test
    fun cachesAdsAndAssetsReloadsThemRemovesAnAdWithItsAssetAndClears() {
        val a = server.at("/a.mp4")
        val b = server.at("/b.mp4")
        // Space and media info are registered before caching, so each downloaded file can be
        // checked as playable.
        h.devicePlays(a, b)
        h.call { cm.loadCacheFromDisk() }
        // The script object records asset_complete for each identifier from the cache's state
        // reports.
        h.run("var HYPRRequestParameterManager = { ready: {}, updateVastCacheState: function (s) { this.ready[s.identifier] = s.asset_complete; } }")
        for ((id, asset) in listOf("ad1" to a, "ad2" to b)) h.call {
            cm.cacheAd(id, VastAdData(id, cm).apply { url = "http://127.0.0.1/tag/$id"; mediaAssetUrl = asset })
            cm.registerAssetForAd(asset, id)
        }
        // Both ads count as ready because their assets finished downloading.
        assertEquals(mapOf("ad1" to true, "ad2" to true), h.call { cm.checkAdsReady() })
        // The cache's reports reach the script's request parameters.
        assertEquals("{\"ad1\":true,\"ad2\":true}", h.json("HYPRRequestParameterManager.ready"))
        val preloaded = h.call { cm.toJsonObject() }.getJSONArray("preloaded_ads")
        // Maps each identifier to its asset_size: 4096 for ad1 and 2048 for ad2, the byte counts
        // the server sent.
        val sizes = (0 until preloaded.length()).associate { preloaded.getJSONObject(it).run { getString("identifier") to getLong("asset_size") } }
        assertEquals(mapOf("ad1" to 4096L, "ad2" to 2048L), sizes)

        // The next start's instance reads both journals back.
        val again = newInstance()
        h.call { again.loadCacheFromDisk() }
        assertEquals("http://127.0.0.1/tag/ad2", again.getAdCache()["ad2"]!!.url)
        val cached = h.call { again.getAsset(a) }
        assertTrue(cached.cacheComplete)
        assertEquals(4096L, cached.length)
        // The reloaded asset still lists ad1 as the offer it preloads.
        assertEquals(setOf<Any>("ad1"), cached.preloadedOffers)

        h.call { again.removeAd("ad1") }
        // Removing ad1 deletes a.mp4's file and its asset entry but leaves b's; asset entries are
        // keyed by the md5 of the URL.
        assertFalse(h.assetFile(a).exists())
        assertTrue(h.assetFile(b).exists())
        assertEquals(setOf(SdkUtils.md5(b)), again.assetCache.keys)
        assertEquals(setOf("ad2"), again.getAdCache().keys)
        assertEquals(mapOf("ad2" to true), h.call { again.checkAdsReady() })

        // clearCache returns true and deletes the remaining asset file and both journal files.
        assertTrue(h.call { again.clearCache() })
        assertFalse(h.assetFile(b).exists())
        assertFalse(File(h.app.filesDir, "hyprmx_cache_journal_internal_vast").exists())
        assertFalse(File(h.app.filesDir, "hyprmx_cache_journal_internal_asset").exists())
        h.call { newInstance().loadCacheFromDisk() }
        // again's ad cache stays empty after its own clearCache, even after another instance has
        // loaded from disk.
        assertTrue(again.getAdCache().isEmpty())
    }

    @Test
    fun corruptJournalEntriesBecomePlaceholdersAndUnjournaledFilesAreCleared() {
        // good parses with one download failure, bad is JSON that lacks required fields, and
        // unreadable is not JSON at all.
        File(h.app.filesDir, "hyprmx_cache_journal_internal_vast").writeText(
            """{"good": "{\"identifier\":\"g\",\"url\":\"u\",\"tag_parse_failures\":0,\"tag_download_failures\":1}",
               "bad": "{\"identifier\":\"b\"}", "unreadable": "not json"}"""
        )
        File(h.app.filesDir, "hyprmx_cache_journal_internal_asset").writeText("""{"k": "not json"}""")
        h.call { cm.loadCacheFromDisk() }
        assertEquals(1, cm.getAdCache()["good"]!!.tagDownloadFailures)
        // An entry that fails to parse keeps its key but carries the error text in place of its
        // data.
        assertEquals("JSON deserialization error", cm.getAdCache()["bad"]!!.adId)
        assertEquals("JSON deserialization error", cm.getAdCache()["unreadable"]!!.adId)
        assertEquals("JSON deserialization error", cm.assetCache["k"]!!.mediaAssetUrl)

        // Files on disk with no journal entries at all mean a corrupt cache: the disk is emptied.
        h.call { cm.clearCache() }
        // Written after clearCache removed both journals, so no journal entry matches this file.
        h.assetFile("http://127.0.0.1/stray.mp4").apply { parentFile!!.mkdirs(); writeText("x") }
        h.call { newInstance().loadCacheFromDisk() }
        assertFalse(h.assetFile("http://127.0.0.1/stray.mp4").exists())
    }
}
