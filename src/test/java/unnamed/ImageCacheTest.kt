/*
 * Checks ImageCache's three-level lookup against a local asset server. Memory is tried first, then
 * a file in the app cache directory named by the URL's hashCode, then the network, and each
 * download is written to that file. load runs loadBitmap through the harness's call, and
 * requestCount shows that later loads never touch the network.
 */
package unnamed

import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageCacheTest {
    private val server = assetServer(mapOf("/img.png" to { png() }))
    private val h = ScriptHarness()
    private val images = h.sdk.imageCacheManager as ImageCache

    @After
    fun tearDown() {
        server.shutdown()
        h.close()
    }

    private fun load(url: String) = h.call { images.loadBitmap(url) }

    @Test
    fun bitmapComesFromMemoryElseDiskElseNetworkAndIsWrittenToDisk() {
        val url = server.at("/img.png")
        val first = load(url) as LoadResult.Success
        // The disk file is named after url.hashCode(), so a non-zero size proves the download was
        // written.
        assertTrue(File(h.app.cacheDir, url.hashCode().toString()).length() > 0)
        assertSame(first.value, (load(url) as LoadResult.Success).value)
        images.memoryCache.clear()
        val fromDisk = load(url) as LoadResult.Success
        // A disk hit decodes a new bitmap, so it is a different object from the one held in
        // memory.
        assertNotSame(first.value, fromDisk.value)
        assertEquals(4, fromDisk.value.width)
        // One request for three loads: the second came from memory, the third from disk.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun failedDownloadGivesFailureAndCachesNothing() {
        val url = server.at("/missing.png")
        assertTrue(load(url) is LoadResult.Failure)
        // A failed download must leave neither a disk file nor a memory entry behind.
        assertFalse(File(h.app.cacheDir, url.hashCode().toString()).exists())
        assertTrue(images.memoryCache.isEmpty())
    }
}
