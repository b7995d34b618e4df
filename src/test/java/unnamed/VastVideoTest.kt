package unnamed

import android.util.Base64
import android.view.View
import android.webkit.WebView
import com.hyprmx.android.R
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import com.iab.omid.library.jungroup.Omid
import com.iab.omid.library.jungroup.adsession.l
import com.iab.omid.library.jungroup.adsession.Partner
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.TimeUnit

/** Keeps every url a web view loads (the OM SDK's bridge calls arrive as javascript: urls). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val urls = ArrayList<String>()

    @Implementation
    override fun loadUrl(url: String) {
        urls.add(url)
        super.loadUrl(url)
    }
}

/** A VAST video ad: countdown and skip, tracking pixels, open measurement media events. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class VastVideoTest {
    private val harness = ScriptHarness()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
        }
        start()
    }
    private val vc: HyprMXVastViewController

    init {
        harness.presentation()
        harness.run("HYPRPresentationListener.onDisplayAd('vm2', 'vast_video', '{\"id\":\"2\",\"type\":\"vast_video\"}')")
        vc = harness.started(HyprMXOfferViewerActivity::class.java).get().viewController as HyprMXVastViewController
    }

    private val sessions = ArrayList<OmAdSessionController>()

    @After
    fun tearDown() {
        sessions.forEach { it.finishSession() }
        server.shutdown()
        harness.close()
    }

    /** The VAST ad as the cache holds it (Base64 JSON), read back as the SDK reads it. */
    private fun vastAd(duration: Long, skip: Long): VastAd {
        val url = { path: String -> "\"" + server.url(path) + "\"" }
        val json = "{\"impressionUrls\":[${url("/imp")}],\"durations\":{\"duration\":$duration,\"skipSeconds\":$skip}," +
            "\"eventTrackers\":{\"start\":[${url("/start")}],\"skip\":[${url("/skip")}]}," +
            "\"offsetTrackers\":{\"5000\":[${url("/at5s")}]}}"
        return VastAdData("2", harness.sdk.cacheController).apply {
            vastJsonData = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
        }.parseVastAd()!!
    }

    /** Open measurement of the video as the native ad does it; returns the OM web view's calls. */
    private fun measure(ad: VastAd): Pair<OmAdSessionController, () -> List<String>> {
        Omid.activate(harness.app)
        val om = OmAdSessionController(Partner.createPartner("HyprMX", "6.0"), "/* omsdk */", ad, "", harness.sdk.threadAssert)
        om.setAdView(vc.g0())
        sessions.add(om)
        val omView: WebView = (om.getAdSession() as l).e_3.c()
        return om to { Shadow.extract<RecordingWebView>(omView).urls }
    }

    @Test
    fun countdownSkipPixelsAndMediaEvents() {
        val player = vc.g0()
        shadowOf(player).setDuration(15000)
        player.seekTo(2000)
        var skipOffered = 0
        val skip = HyprMXVastViewController.SkipButton(vc.activity, 5000, harness.sdk.threadAssert)
        skip.g = HyprMXVastViewController.SkipButton.Listener { skipOffered++ }
        vc.U().addView(skip)
        vc.F = skip
        val jobs = listOf(vc.scope.launch { VastProgressUpdater(vc).updateLoop() }, vc.scope.launch { PlaybackProgressPoller(vc)() })
        ShadowLooper.idleMainLooper()
        assertEquals("0:13", vc.d0().d.text.toString())
        assertEquals("Skip in 3", skip.d.text.toString())
        assertEquals(2000, vc.C.position)
        player.seekTo(6000)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(vc.activity.getString(R.string.hyprmx_skip_ad), skip.d.text.toString())
        assertTrue(skip.isClickable)
        assertEquals(1, skipOffered)
        assertEquals(View.VISIBLE, skip.visibility)
        assertEquals(6000, vc.C.position)
        jobs.forEach { it.cancel() }

        val ad = vastAd(15000, 5000)
        val tracker = VastTrackingSender(ad, harness.sdk.networkController)
        runBlocking {
            tracker.fireImpressions()
            tracker.fireStart()
            tracker.fireProgress(4000)
            tracker.fireProgress(5000)
            tracker.fireSkip()
            tracker.fireComplete()
        }
        assertEquals(listOf("/imp", "/start", "/at5s", "/skip"), List(server.requestCount) { server.takeRequest().path })

        val (om, omCalls) = measure(ad)
        runBlocking {
            val media = om.createMediaEvents(15f)
            media.notifyStart()
            media.notifySkip()
        }
        val calls = omCalls()
        assertTrue(calls.toString(), calls.any { "\"loaded\",{\"skippable\":true,\"skipOffset\":5}" in it })
        assertTrue(calls.any { "\"impression\"" in it })
        assertTrue(calls[calls.size - 2].endsWith("publishMediaEvent(\"start\",15.0)}"))
        assertTrue(calls.last().endsWith("publishMediaEvent(\"skipped\")}"))
    }

    @Test
    fun skipDelayNotShorterThanTheVideoIsNoSkip() {
        assertTrue(measure(vastAd(3000, 5000)).second().any { "\"loaded\",{\"skippable\":false}" in it })
        assertTrue(measure(vastAd(5000, 0)).second().any { "\"loaded\",{\"skippable\":false}" in it })
    }
}
