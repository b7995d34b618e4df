/*
 * Runs the SDK end to end under Robolectric against the local AdServer. Each test initializes an
 * SDK, loads or shows an ad, and then inspects views, shadows and the server's request log.
 * RecordingWebView replaces Robolectric's WebView shadow so a test can read every script a web
 * view evaluated, and session() finds the entry in Sessions.c.b tied to a given view. The shared
 * state is the server's request list, Sessions.c.b and the sdk field, which tearDown destroys
 * before the server stops.
 */
package unnamed

import adserver.AdServer
import android.app.Application
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.waitUntil
import com.hyprmx.android.R
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.overlay.HyprMXBrowserActivity
import com.hyprmx.android.sdk.webview.f
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.l
import com.iab.omid.library.jungroup.b.a as Sessions
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.util.DataSource

/** Keeps every script a web view evaluates (the OM SDK's bridge calls). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * Filled in call order; tests read it only after the main looper has run the posted work.
     */
    val scripts = ArrayList<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // Robolectric's shadow keeps only the last evaluated script, so every script is recorded
        // here first, and super still runs so the callback is handled as Robolectric does it.
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }
}

/**
 * Banner, VAST video, Open Measurement and the in-ad browser's footer, from the SDK initialized as
 * the app does against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class StandInAdsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Started while the test instance is built, so the base URL and distributor id properties are
     * set before any test code runs. JUnit builds a new instance for every test, so each test gets
     * a fresh server on a new port.
     */
    private val server = AdServer().start()
    /**
     * Set by each test once it has an SDK, so tearDown destroys only an SDK that was started.
     */
    private var sdk: HyprMXImpl? = null

    @After
    fun tearDown() {
        // The SDK is destroyed while the server is still up; then the server stops and clears its
        // system properties, and Koin stops last.
        runBlocking { sdk?.core?.destroy() }
        server.stop()
        stopKoin()
    }

    /** The open measurement session measuring [view] (each shown ad has its own). */
    private fun session(view: Any): l {
        // Waits until some entry's d reference holds exactly this object, compared by identity.
        // single then throws if no entry or more than one entry holds it.
        waitUntil("OM session") { Sessions.c.b.any { it.d.get() === view } }
        return Sessions.c.b.single { it.d.get() === view }
    }

    @Test
    fun bannerShowsTheServersBannerAndAnUnknownPlacementFails() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        val heard = mutableListOf<String>()
        sdk = HyprMXImpl().apply {
            // initializationFailed records nothing, so a failed start leaves heard empty and the
            // wait below never succeeds.
            initialize(app, server.distributorId, "user-1", object : HyprMXIf.HyprMXInitializationListener {
                override fun initializationComplete() { heard += "complete" }
                override fun initializationFailed() {}
            })
        }
        waitUntil("initialization") { heard.isNotEmpty() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Each banner gets its placement, size and listener before loadAd, so its outcome is
        // reported under its own name.
        fun banner(name: String) = HyprMXBannerView(activity).apply {
            placementName = name
            adSize = HyprMXBannerSize.HyprMXAdSizeMediumRectangle
            listener = object : HyprMXBannerView.HyprMXBannerListener {
                override fun onAdLoaded(ad: HyprMXBannerView) { heard += "$name loaded" }
                override fun onAdFailedToLoad(ad: HyprMXBannerView, error: HyprMXErrors) { heard += "$name failed $error" }
            }
            loadAd()
        }
        val shown = banner(server.bannerPlacement)
        // The server has no ad type for this name and answers 204, which the listener receives as
        // NO_FILL.
        banner("Nowhere")
        // The three entries are the initialization plus one answer per banner; drop(1) skips
        // "complete", and the set ignores which banner answered first.
        waitUntil("banners answered") { heard.size == 3 }
        assertEquals(setOf("Banner loaded", "Nowhere failed NO_FILL"), heard.drop(1).toSet())
        // The b web view of the first child must have been loaded with the page the server put in
        // the offer's html field.
        assertEquals(AdServer.BANNER_PAGE, shadowOf((shown.getChildAt(0) as f).b).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun vastVideoPlaysCountsDownOffersSkipAndSendsItsPixelsAndMediaEvents() {
        // The device has room for the media file, and its player can open the cached file.
        val media = File(app.cacheDir, "hyprmx_asset_cache/" + SdkUtils.md5("${server.url}/media/video.mp4"))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // MediaInfo(8000, 0) gives the cached file an 8000 ms duration and no preparation delay,
        // which matches the document's 00:00:08.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.absolutePath), ShadowMediaPlayer.MediaInfo(8000, 0))
        val (started, viewer) = showAd(server, server.vastPlacement)
        sdk = started
        val vc = viewer.get().viewController as HyprMXVastViewController
        // The player returned by g0 must point at the cached file, not the remote URL.
        val player = vc.g0()
        assertEquals(media.absolutePath, shadowOf(player).videoPath)
        val session = session(player)
        assertEquals(AdServer.OM_SCRIPT, session.context.c)

        // Robolectric's player reports the 8 s video; the test moves its position on.
        shadowOf(player).setDuration(8000)
        // With the position near 1 s of 8 s, the countdown is expected to show 0:07 and the skip
        // control 2 s left of the 3 s skipoffset. Idling for 500 ms lets the posted updates run.
        player.seekTo(1000)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals("0:07", vc.d0().d.text.toString())
        assertEquals(app.getString(R.string.hyprmx_skip_in_time, "2"), vc.F!!.d.text.toString())
        // At 6.1 s the 3 s offset has passed, and the position is beyond 6 s, three quarters of 8
        // s, so all three quartile events are due.
        player.seekTo(6100)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(app.getString(R.string.hyprmx_skip_ad), vc.F!!.d.text.toString())

        vc.F!!.performClick()
        ShadowLooper.idleMainLooper()
        val omCalls = Shadow.extract<RecordingWebView>(session.statePublisher.c()).scripts.joinToString("\n")
        // skipOffset 3 comes from skipoffset 00:00:03, and the 8.0 passed with start comes from
        // the 8 s duration.
        for (call in listOf("\"loaded\",{\"skippable\":true,\"skipOffset\":3}", "\"start\",8.0", "\"firstQuartile\"", "\"midpoint\"", "\"thirdQuartile\"", "\"skipped\"")) {
            assertTrue(omCalls, call in omCalls)
        }
        assertTrue(viewer.get().isFinishing)
        // The session is checked only after the activity has been driven through pause, stop and
        // destroy.
        viewer.pause().stop().destroy()
        assertTrue(session.isFinished)
        // The skip pixel is expected where complete would otherwise be. The request list is read
        // under its own lock because server threads append to it.
        val pixels = listOf("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "skip").map { "/pixels/$it" }
        waitUntil("tracking pixels") { synchronized(server.requests) { server.requests.containsAll(pixels) } }
    }

    @Test
    fun omScriptIsCachedAndReadBackAndAnHtmlAdIsMeasuredWhileItShows() {
        val (started, viewer) = showAd(server)
        sdk = started
        val cached = File(app.cacheDir, "hyprmx_omsdk/omsdk.js")
        waitUntil("OM script cached") { cached.exists() }
        assertEquals(AdServer.OM_SCRIPT, cached.readText())
        val vc = viewer.get().viewController!!
        val session = session(vc.template.webView)
        // The ad's custom close control covers it on purpose.
        started.core!!.jsEngine.evaluate("ViewModelController.getViewModel('${vc.connector!!.getViewModelIdentifier()}').presenter.useCustomClose(true)")
        // Waits until session.c holds exactly one entry whose b is CLOSE_AD.
        waitUntil("close control registered") { session.c.singleOrNull()?.b == FriendlyObstructionPurpose.CLOSE_AD }
        vc.n.onClose()
        viewer.pause().stop().destroy()
        // After the close and destroy, the session must be finished and gone from Sessions.c.b.
        assertTrue(session.isFinished && session !in Sessions.c.b)

        // A failed download of the OM script falls back to the cached copy.
        started.core!!.initOpenMeasurement("${server.url}/gone.js", "stand-in", "1.0")
        waitUntil("cached OM script read back") { started.core!!.omSession?.omSdkScript == AdServer.OM_SCRIPT }
    }

    @Test
    fun inAdBrowserOverAWebTrafficAdShowsTheAdsFooter() {
        val (started, viewer) = showAd(server, server.rewardedPlacement)
        sdk = started
        // Robolectric does not launch started activities, so the browser activity is built from
        // the intent the ad activity started.
        OverlayPresenter(viewer.get()).showHyprMXBrowser("vm-browser")
        val browser = Robolectric.buildActivity(HyprMXBrowserActivity::class.java, shadowOf(viewer.get()).nextStartedActivity).setup().get()
        // The footer holds the text at child 2 and the rewarded offer's two icons at children 3
        // and 4, in the order of its images.
        val bar = browser.footer.requireView() as ViewGroup
        assertEquals("Sponsored", (bar.getChildAt(2) as TextView).text.toString())
        // The icons are set after the view exists, so the test waits for both drawables.
        waitUntil("footer icons") { (3..4).all { (bar.getChildAt(it) as ImageView).drawable != null } }
        // Clicking the second icon must start an activity whose data is that icon's link,
        // offers/2.html.
        bar.getChildAt(4).performClick()
        assertEquals("${server.url}/offers/2.html", shadowOf(browser).nextStartedActivity.dataString)
    }
}
