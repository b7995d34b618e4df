/*
 * Exercises the cache manager's video download against a MockWebServer that serves a full file, a
 * file cut short and a file the device cannot play. register queues the asset for an ad and then
 * reads back its CachedAsset through the harness. The assertions compare the asset's fields with
 * the served bytes and with how many requests each registration made.
 */
package unnamed

import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoDownloadTest {
    private val h = ScriptHarness()
    /**
     * /short.mp4 promises 3000 bytes, sends 1000 and then drops the connection. /noise.mp4 is
     * never passed to devicePlays, so it is the unplayable file, and /missing.mp4 is absent from
     * this map.
     */
    private val server = assetServer(mapOf(
        "/v.mp4" to { bytes(3000) },
        "/short.mp4" to { bytes(1000).setHeader("Content-Length", 3000).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END) },
        "/noise.mp4" to { bytes(500) },
    ))
    private val cm = h.sdk.cacheController as CacheManager

    @After
    fun tearDown() {
        server.shutdown()
        h.close()
    }

    private fun register(path: String): CachedAsset {
        val url = server.at(path)
        // The ad id is built from the path, so each asset belongs to its own ad.
        h.call { cm.registerAssetForAd(url, "ad$path") }
        return h.call { cm.getAsset(url) }
    }

    @Test
    fun videoDownloadsIntoTheCacheWithItsLengthAndIsMarkedPlayable() {
        h.devicePlays(server.at("/v.mp4"))
        val asset = register("/v.mp4")
        assertTrue(asset.cacheComplete)
        assertEquals(3000L, asset.length)
        assertEquals(0, asset.mediaDownloadFailures)
        // The cache date must be UTC in year-month-day, T, hours:minutes:seconds, Z form.
        assertTrue(asset.lastCacheDate!!.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ""")))
        assertEquals(3000L, h.assetFile(asset.mediaAssetUrl).length())
        assertEquals(h.assetFile(asset.mediaAssetUrl).absolutePath, asset.localFilePath)
    }

    @Test
    fun failedShortAndUnplayableDownloadsCountFailuresAndLeaveNoFile() {
        h.devicePlays(server.at("/short.mp4"), server.at("/missing.mp4"))
        // A short body and an error status are tried three times in all; an unplayable file once.
        for ((path, tries) in listOf("/short.mp4" to 3, "/missing.mp4" to 3, "/noise.mp4" to 1)) {
            // Tries are counted as the requests that reach the server while this asset registers,
            // and the asset's failure counter must match that count.
            val before = server.requestCount
            val asset = register(path)
            assertEquals(path, tries, server.requestCount - before)
            assertEquals(path, tries, asset.mediaDownloadFailures)
            assertFalse(path, asset.cacheComplete)
            // No partial or rejected file may remain in the cache.
            assertFalse(path, h.assetFile(asset.mediaAssetUrl).exists())
        }
    }
}
