/*
 * Checks the app's start-up promo attribution against a local PromoServer: one request at start,
 * the answer stored and persisted, and no more requests once attributed. The server starts once
 * per class because the Application asks for attribution as it starts, before any test body runs.
 * Requests run on the shared BackgroundExecutors pool, so tests and tearDown wait for that pool to
 * go idle before they count requests or reset state. PromoAttribution's static fields are reset
 * after each test so the next Application start asks again.
 */
package unnamed

import com.example.wallpaper.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import promoserver.PromoServer
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class PromoAttributionTest {
    companion object {
        /**
         * A success answer: c is 0, and d carries the campaign, source and ad.
         */
        const val ATTRIBUTED = """{"c":0,"d":{"promo_campaign":"spring","promo_source":"social","promo_ad":"a1"}}"""
        lateinit var server: PromoServer

        // The Application asks at its start, before any test method runs.
        @BeforeClass @JvmStatic
        fun startServer() { server = PromoServer(ATTRIBUTED).start() }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * The cast exposes activeCount and taskCount, which tell whether work is running or has ever
     * been submitted.
     */
    private val executor = BackgroundExecutors.get() as ThreadPoolExecutor

    /** Waits for started requests to finish (call once the server has seen them). */
    private fun settle() = waitUntil("attribution request") { executor.activeCount == 0 }

    @After
    fun tearDown() {
        // Waiting comes first, so a request still in flight cannot write fields after they are
        // reset below.
        settle()
        server.answer = ATTRIBUTED
        server.requests.clear()
        PromoAttribution.attributed = false // the next Application start asks again
        PromoAttribution.promoAd = ""
        org.koin.core.context.stopKoin()
    }

    /** Loads PromoAttribution afresh, as a restarted process would: its fields come from PreferenceStore. */
    private fun restarted(): Class<*> = object : ClassLoader(PromoAttribution::class.java.classLoader) {
        override fun loadClass(name: String, resolve: Boolean): Class<*> =
            if (name != PromoAttribution::class.java.name) super.loadClass(name, resolve)
            else findLoadedClass(name) ?: parent.getResourceAsStream(name.replace('.', '/') + ".class")!!
                .readBytes().let { defineClass(name, it, 0, it.size) }
    }.loadClass(PromoAttribution::class.java.name)

    @Test
    fun appStartAsksOnceAndStoresTheAttribution() {
        // Attribution runs in the background after start; seeing ad a1 from ATTRIBUTED means the
        // answer has been stored.
        waitUntil("attribution stored") { PromoAttribution.getPromoAd() == "a1" }
        settle()
        assertEquals(1, server.requests.size)
        assertEquals("com.wallpaper4khd.lite", JSONObject(server.requests[0]).getString("package"))
        assertEquals("spring", PromoAttribution.getPromoCampaign())

        val fresh = restarted()
        assertNotSame(PromoAttribution::class.java, fresh)
        // promoAdgroup is empty because ATTRIBUTED carries no ad group.
        assertEquals(listOf(true, "spring", "social", ""), listOf("attributed", "promoCampaign", "promoSource", "promoAdgroup")
            .map { fresh.getField(it).get(null) })
        val before = executor.taskCount
        fresh.getMethod("requestAttribution").invoke(null)
        // taskCount counts every task ever submitted, so an unchanged value means nothing was
        // queued.
        assertEquals(before, executor.taskCount) // attributed: no new request
    }

    @Test
    fun asksAgainOnlyWhileNotAttributedAndIgnoresMalformedAnswers() {
        waitUntil("start-up attribution") { PromoAttribution.getPromoAd() == "a1" }
        settle()
        PromoAttribution.attributed = false
        PromoAttribution.promoCampaign = "kept"
        server.requests.clear()
        // Malformed JSON, a non-zero c and a missing c each leave attributed false and the stored
        // fields untouched; fetchAttribution runs on the test thread, so the checks follow it
        // directly.
        for (answer in listOf("not json {", """{"c":1,"d":{"promo_campaign":"x"}}""", """{"d":{}}""")) {
            server.answer = answer
            PromoAttribution.fetchAttribution()
            assertFalse(answer, PromoAttribution.attributed)
            assertEquals("kept", PromoAttribution.promoCampaign)
        }
        PromoAttribution.requestAttribution() // still not attributed: asks again
        // The three direct fetches plus this queued request make four.
        waitUntil("asked again") { server.requests.size == 4 }
        settle()
        assertFalse(PromoAttribution.attributed)
        server.answer = """{"c":0}""" // attributed without data: fields stay
        PromoAttribution.fetchAttribution()
        assertTrue(PromoAttribution.attributed)
        assertEquals("kept", PromoAttribution.promoCampaign)
        val before = executor.taskCount
        PromoAttribution.requestAttribution()
        assertEquals(before, executor.taskCount)
        // Five requests: the four above plus the fetch that returned only c; the final
        // requestAttribution added none.
        assertEquals(5, server.requests.size)
    }
}
