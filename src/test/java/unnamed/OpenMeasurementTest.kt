package unnamed

import com.example.wallpaper.waitUntil
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.l
import com.iab.omid.library.jungroup.b.a as Sessions
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Open measurement of an HTML ad: OM script cached and read back, the ad's session start to finish. */
@RunWith(RobolectricTestRunner::class)
class OpenMeasurementTest {
    private val harness = ScriptHarness()
    private val controller = harness.presentation()
    private val script = "var omidBridge = {};"
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/omsdk.js") MockResponse().setBody(script) else MockResponse().setResponseCode(404)
        }
        start()
    }

    init {
        SdkGlobals.instance.controller = controller
    }

    @After
    fun tearDown() {
        SdkGlobals.instance.controller = null
        server.shutdown()
        harness.close()
    }

    /** What the core script's initializeOMSDK does; returns the script the session ends up with. */
    private fun initOm(path: String, found: Boolean = true): String? {
        val before = server.requestCount
        controller.initOpenMeasurement(server.url(path).toString(), "HyprMX", "6.0")
        waitUntil("OM script request") { server.requestCount > before }
        if (found) waitUntil("OM script") { controller.omSession?.omSdkScript != null }
        return controller.omSession?.omSdkScript
    }

    @Test
    fun htmlAdSessionStartsWithObstructionsAndFinishesOnClose() {
        assertEquals(script, initOm("/omsdk.js"))
        assertEquals(script, File(harness.app.cacheDir, "hyprmx_omsdk/omsdk.js").readText())
        assertEquals(script, initOm("/gone.js"))

        harness.run("HYPRPresentationListener.onDisplayAd('vm3', 'html', '{\"id\":\"3\",\"type\":\"html\"}')")
        val ad = harness.started(HyprMXOfferViewerActivity::class.java)
        val vc = ad.get().viewController!!
        OmSessionStarter(vc, "{\"forVideo\":false,\"customData\":\"ref-1\"}").start()
        val session = Sessions.c.b.last() as l
        val webView = vc.template.webView
        assertSame(webView, session.d.get())
        val started = shadowOf(webView).lastLoadedUrl
        assertTrue(started, "startSession" in started && "\"customReferenceData\":\"ref-1\"" in started)

        CustomCloseToggle(true, vc).toggle()
        assertEquals(FriendlyObstructionPurpose.CLOSE_AD, session.c.single().b)
        CustomCloseToggle(false, vc).toggle()
        assertTrue(session.c.isEmpty())
        CustomCloseToggle(true, vc).toggle()

        vc.n.onClose()
        ad.destroy()
        assertTrue(session.g_3)
        assertFalse(Sessions.c.b.contains(session))
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("finishSession"))
    }

    @Test
    fun noScriptAndBadSessionDataMeasureNothing() {
        // Neither download nor cached copy: no script. Session data without forVideo: no session.
        File(harness.app.cacheDir, "hyprmx_omsdk").deleteRecursively()
        assertNull(initOm("/gone.js", found = false))
        val om = controller.omSession!!
        val active = Sessions.c.b.size
        om.startSession(android.webkit.WebView(harness.app), "{\"customData\":\"x\"}")
        assertEquals(active, Sessions.c.b.size)
    }
}
