/*
 * Drives the SDK's preload path from script calls made the way the core script makes them, against
 * a local asset server. The calls retrieve and commit offers, cache media assets to disk, replace
 * a slow download, preload a UI image, store and remove web views, and push the screen size back
 * in dp. ScriptHarness supplies the joined services and the script engine, and the CacheManager is
 * read directly to check what the script calls produced. Most steps finish on other threads, so
 * each assertion first waits for its visible effect.
 */
package unnamed

import com.example.wallpaper.waitUntil
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    private val h = ScriptHarness()
    /**
     * Volatile because the server thread increments it while the test thread polls it.
     */
    @Volatile private var slowTries = 0
    /**
     * /slow.mp4 answers 500 only after a 500 ms header delay, which keeps that download in
     * progress long enough to be replaced.
     */
    private val server = assetServer(mapOf("/p.mp4" to { bytes(1500) }, "/ui.png" to { png() },
        "/slow.mp4" to { slowTries++; MockResponse().setResponseCode(500).setHeadersDelay(500, TimeUnit.MILLISECONDS) }))
    /**
     * The cast exposes findAssetForAd, getAdCache and assetCache, which the checks below read.
     */
    private val cm = h.sdk.cacheController as CacheManager

    @After
    fun tearDown() {
        server.shutdown()
        h.close()
    }

    @Test
    fun scriptPreloadsCacheTheOfferAndAssetReportBackAndRemovalReleasesTheView() {
        val asset = server.at("/p.mp4")
        h.devicePlays(asset)
        // The core script's preload controller, as the native side reaches it.
        h.run("""var offers = [], removed = [];
            var HYPRPreloadController = {
              cachedVastOfferWithDirective: function (directive, ad) { offers.push(ad); },
              nativePreloadDidRemove: function (id) { removed.push(id); } };""")
        h.run("""HYPRCacheListener.retrieveVastOffer('{"id":"ad7","vast_tag_url":"http://127.0.0.1/tag7"}')""")
        h.waitFor("offers.length == 1")
        // The retrieved offer carries the tag URL as its url, and json() JSON-encodes it, so the
        // expected text includes the quotes.
        assertEquals("\"http://127.0.0.1/tag7\"", h.json("offers[0].url"))

        h.run("""HYPRCacheListener.commitVastOffer(JSON.stringify({identifier: 'ad7', url: 'http://127.0.0.1/tag7',
            tag_parse_failures: 0, tag_download_failures: 0, mediaAssetURL: '$asset'}), 'ad7');
            HYPRCacheListener.cacheVastAssetForOffer('ad7', '$asset', false);""")
        // Caching finishes off the test thread; cacheComplete turning true marks the file as fully
        // written.
        waitUntil("asset cached") { cm.findAssetForAd("ad7")?.cacheComplete == true }
        assertEquals(asset, cm.getAdCache()["ad7"]!!.mediaAssetUrl)
        // All 1500 bytes served for /p.mp4 are on disk.
        assertEquals(1500L, h.assetFile(asset).length())
        h.run("""HYPRCacheListener.retrieveVastOffer('{"id":"ad7"}')""")
        h.waitFor("offers.length == 2")
        // The second retrieval returns the committed offer with zero media failures and the cached
        // asset URL.
        assertEquals("0", h.json("offers[1].media_download_failures"))
        assertEquals("\"$asset\"", h.json("offers[1].mediaAssetURL"))
        // Replacing an ad's asset stops the download under way: it is not tried again.
        h.run("HYPRCacheListener.cacheVastAssetForOffer('ad8', '${server.at("/slow.mp4")}', false)")
        waitUntil("slow download started") { slowTries == 1 }
        h.run("HYPRCacheListener.cacheVastAssetForOffer('ad8', '$asset', true)")
        // The asset cache is keyed by the MD5 of the asset URL, and the replacement adds ad8 to
        // that entry's preloaded offers.
        waitUntil("replacement registered") { "ad8" in cm.assetCache[SdkUtils.md5(asset)]!!.preloadedOffers }
        // Still one try: the slow download was stopped and was not retried after its 500.
        assertEquals(1, slowTries)

        h.run("HYPRCacheListener.preloadUIImage('${server.at("/ui.png")}', 4, 3, null, null, null, null)")
        // The preloaded image is stored in the cache directory under the decimal hashCode of its
        // URL string.
        waitUntil("image preloaded") { File(h.app.cacheDir, server.at("/ui.png").hashCode().toString()).exists() }

        h.run("HYPRCacheListener.storeInstance('vm1'); HYPRCacheListener.storeInstance('vm2')")
        // Idles the main looper so work posted by storeInstance runs before the views are read.
        ShadowLooper.idleMainLooper()
        val view = h.sdk.webViewFactory.getOrCreateView("vm1", null)
        assertEquals("vm1", view.viewModelIdentifier)
        // The stored view is handed out once; a second request for vm1 gets a new view.
        assertNotSame(view, h.sdk.webViewFactory.getOrCreateView("vm1", null))
        h.run("HYPRCacheListener.removeInstance('vm2')")
        assertNull(h.sdk.preloadController.getPreloadedWebView("vm2"))
        // vm1 is listed as well, after its stored view was taken by getOrCreateView, followed by
        // vm2 from removeInstance.
        assertEquals("[\"vm1\",\"vm2\"]", h.json("removed"))

        // The screen size reaches the script in dp: pixels divided by the density.
        RuntimeEnvironment.setQualifiers("w400dp-h600dp-xhdpi")
        h.run("var sizes = []; HYPRPreloadController.setScreenSize = function (w, h) { sizes.push(w, h); };")
        h.sdk.preloadController.updateScreenSize()
        // xhdpi is density 2, so the 800 by 1200 pixel screen reaches the script as 400 and 600.
        assertEquals("[400,600]", h.json("sizes"))
    }
}
