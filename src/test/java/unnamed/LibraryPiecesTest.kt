/*
 * Checks several small pieces on their own under Robolectric: a mask shape-data set built from a
 * parsed Lottie layer, an Install Referrer bundle reader compared field by field with the
 * library's own ReferrerDetails, heartbeat result equality, a service factory, precondition
 * helpers, a deduplicating logger, and a downloader run against MockWebServer. Each test instance
 * owns a fresh MockWebServer and temp directory. tearDown shuts the server, deletes the directory
 * and stops Koin, so no state leaks into the next test. The download helper runs DownloadRunnable
 * on the test thread, then drains the main looper so the Handler's message is captured before it
 * is read.
 */
package unnamed

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.model.content.Mask
import com.airbnb.lottie.model.layer.Layer
import com.android.installreferrer.api.ReferrerDetails
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryPiecesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = MockWebServer()
    /**
     * A new temp directory per test instance; tearDown removes it recursively, so files written by
     * downloads never carry over between tests.
     */
    private val dir = Files.createTempDirectory("dl").toFile()

    @After
    fun tearDown() {
        server.shutdown()
        dir.deleteRecursively()
        // Stops the global Koin context so a later test can start it again; starting Koin while it
        // is already running throws.
        org.koin.core.context.stopKoin()
    }

    /**
     * Builds one Lottie mask as JSON: a closed three-vertex path (0,0), (x,0), (x,y) with zero
     * tangents and a static opacity. Its bounds are exactly 0..x by 0..y, so mask("a", 10, 20, 30)
     * gives bounds 0,0,10,20 and opacity 30.
     */
    private fun mask(mode: String, x: Int, y: Int, opacity: Int) = """{"mode":"$mode","inv":false,"o":{"a":0,"k":$opacity},
        "pt":{"a":0,"k":{"c":true,"v":[[0,0],[$x,0],[$x,$y]],"i":[[0,0],[0,0],[0,0]],"o":[[0,0],[0,0],[0,0]]}}}"""

    @Test
    fun shapeDataSetAnimatesALottieLayersMasks() {
        val json = """{"v":"5.5.2","fr":30,"ip":0,"op":60,"w":100,"h":100,"layers":[{"ty":3,"nm":"n","ind":1,
            "ip":0,"op":60,"st":0,"ks":{},"hasMask":true,"masksProperties":[${mask("a", 10, 20, 30)},${mask("s", 50, 60, 80)}]}]}"""
        // The composition is parsed synchronously; value!! fails the test at once if the JSON does
        // not parse.
        val layer = LottieCompositionFactory.fromJsonStringSync(json, null).value!!.layers[0]
        @Suppress("UNCHECKED_CAST")
        val masks = Layer::class.java.getDeclaredMethod("getMasks").apply { isAccessible = true }.invoke(layer) as List<Mask>
        val set = ShapeDataSet(masks)
        // ShadowDataSet must keep the very list it was given, not a copy, so the check is by
        // identity.
        assertSame(masks, set.items)
        assertEquals(listOf(30, 80), set.opacityAnimations.map { it.value })
        // Each mask's initial path is measured; the expected rectangles follow from the vertices
        // built in mask(), in mask order.
        val bounds = set.paths.map { RectF().apply { it.value.computeBounds(this, true) } }
        assertEquals(listOf(RectF(0f, 0f, 10f, 20f), RectF(0f, 0f, 50f, 60f)), bounds)
    }

    /**
     * A minimal subclass of BaseHeartBeatResult, used to show that HeartBeatResult's equality
     * compares the two getter values rather than the concrete class.
     */
    class Result(private val agent: String, private val dates: List<String>) : BaseHeartBeatResult() {
        override fun getUserAgent() = agent
        override fun getUsedDates() = dates
    }

    @Test
    fun smallPiecesKeepTheirRules() {
        // InstallReferrerDetails reads the Bundle the Install Referrer library hands over as its ReferrerDetails does.
        val bundle = Bundle().apply {
            putString("install_referrer", "utm_source=promo"); putString("install_version", "1.2")
            putLong("referrer_click_timestamp_seconds", 11); putLong("install_begin_timestamp_seconds", 12)
            putLong("referrer_click_timestamp_server_seconds", 13); putLong("install_begin_timestamp_server_seconds", 14)
        }
        val ours = InstallReferrerDetails(bundle)
        val theirs = ReferrerDetails(bundle)
        assertEquals(listOf(theirs.installReferrer, theirs.installVersion, theirs.referrerClickTimestampSeconds,
            theirs.installBeginTimestampSeconds, theirs.referrerClickTimestampServerSeconds, theirs.installBeginTimestampServerSeconds),
            listOf(ours.installReferrer, ours.installVersion, ours.referrerClickTimestampSeconds,
                ours.installBeginTimestampSeconds, ours.referrerClickTimestampServerSeconds, ours.installBeginTimestampServerSeconds))
        // An empty Bundle yields null for the referrer string and 0 for the long fields, as
        // Bundle.getString and getLong do for missing keys.
        assertEquals(listOf(null, 0L), InstallReferrerDetails(Bundle()).let { listOf(it.installReferrer, it.installBeginTimestampSeconds) })

        val beat = HeartBeatResult("agent", listOf("2024-01-01"))
        assertEquals(beat, Result("agent", listOf("2024-01-01")))
        assertNotEquals(beat, Result("agent", listOf("2024-01-02")))
        assertEquals(beat.hashCode(), HeartBeatResult("agent", listOf("2024-01-01")).hashCode())
        // A null dates list is rejected at construction with exactly this message.
        assertEquals("Null usedDates", assertThrows(NullPointerException::class.java) { HeartBeatResult("a", null) }.message)

        val dependency = object : ServiceDependency {}
        // The factory takes providers rather than instances, and each get() builds a new service
        // from the providers' values, which is why the two calls below give different objects.
        val factory = ServiceFactory.create(object : InstanceProvider<Context> { override fun get() = context },
            object : InstanceProvider<ServiceDependency> { override fun get() = dependency })
        val service = factory.get()
        assertSame(context, service.context); assertSame(dependency, service.dependency)
        assertNotSame(service, factory.get())
        // createInstance takes untyped arguments and casts them, so a String where a
        // ServiceDependency is expected fails with ClassCastException.
        assertThrows(ClassCastException::class.java) { ServiceFactory.createInstance(context, "not a dependency") }

        assertEquals("x", Preconditions.requireNonNull("x"))
        assertEquals("m", assertThrows(NullPointerException::class.java) { Preconditions.requireNonNullWithMessage(null, "m") }.message)
        // requireSet puts the missing class's name into its message, here java.lang.String.
        assertEquals("java.lang.String must be set",
            assertThrows(IllegalStateException::class.java) { Preconditions.requireSet(null, String::class.java) }.message)

        DedupLogger().logOnce("seen once", null)
        DedupLogger().info("seen once")
        DedupLogger().debug("debug only")
        // messages is read through the class, so it is shared by every DedupLogger instance: a
        // message logged by one instance is seen through another, and debug calls are not
        // recorded.
        assertTrue("seen once" in DedupLogger.messages)
        assertFalse("debug only" in DedupLogger.messages)
    }

    /**
     * Runs one download synchronously and returns the what and obj of the message posted to the
     * main looper. Both timeouts are set to timeoutMs, and got!! fails the test if no message was
     * posted.
     */
    private fun download(target: File, timeoutMs: Int = 10_000): Pair<Int, Any?> {
        var got: Pair<Int, Any?>? = null
        // Returning true marks the message as handled.
        val handler = Handler(Looper.getMainLooper()) { got = it.what to it.obj; true }
        DownloadRunnable(DownloadRequest(target, server.url("/file.bin").toString(), timeoutMs, timeoutMs, null), handler).run()
        // Delivering the message needs a main-looper pass even though run() has returned; idling
        // the looper delivers it before got is read.
        ShadowLooper.idleMainLooper()
        return got!!
    }

    @Test
    fun downloadRunnableDownloadsWithRetriesAndReports1016() {
        // Two silent responses cause two timeouts and the third response succeeds, so the runnable
        // must retry at least twice, and requestCount ends at 3.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        server.enqueue(MockResponse().setBody("payload"))
        // The sub folder does not exist yet; a successful download shows that the runnable creates
        // the parent folders.
        val target = File(dir, "sub/file.bin")
        val (what, obj) = download(target, timeoutMs = 2000)
        // 1016 is the success code, and the message object is the written File.
        assertEquals(1016, what)
        assertEquals(target, obj)
        assertEquals("payload", target.readText())
        assertEquals(3, server.requestCount)
    }

    @Test
    fun downloadFailuresReportStatusOr1020() {
        // An HTTP error reports the status code itself as what and leaves no file behind.
        server.enqueue(MockResponse().setResponseCode(404))
        val target = File(dir, "missing.bin")
        assertEquals(404, download(target).first)
        assertFalse(target.exists())
        val blocker = File(dir, "plain-file").apply { writeText("x") }
        assertEquals(1020, download(File(blocker, "a.bin")).first) // its folder can't be made
        // Only the 404 attempt reached the server: the 404 is not retried, and the failed folder
        // creation stops before any request is made.
        assertEquals(1, server.requestCount)
    }
}
