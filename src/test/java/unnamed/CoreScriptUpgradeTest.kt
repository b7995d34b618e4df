/*
 * Checks how HyprMXController chooses and upgrades its core script. The bundled sdk_core.min.js is
 * patched so that initialize answers as each case needs, stored through CoreJsFileManager, and
 * every start runs initializeCore to the end. A v1 core asks to upgrade from a local server that
 * serves v2 only at /core/v2.js and answers 500 for any other path. A successful upgrade is stored
 * and used at the next start without another download, while a failed one keeps the stored v1. The
 * stored core is also dropped when the saved SDK build version changes and when the service
 * rejects it.
 */
package unnamed

import adserver.AdServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.waitUntil
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreScriptUpgradeTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The core shipped in the app's assets; every patched copy is built from this text.
     */
    private val bundled = app.assets.open("sdk_core.min.js").bufferedReader().use { it.readText() }
    private val controllers = mutableListOf<HyprMXController>()

    /** The stand-in core whose initialization answers with [initialize]; a failed upgrade keeps it running. */
    private fun core(version: Int, initialize: String) = bundled +
        "\nInitializationController.prototype.initialize = function () { $initialize };" +
        "\nInitializationController.prototype.javascriptUpgradeFailed = function () { HYPRInitListener.initializationSuccessWithPlacements('[]', $version) };"
    /**
     * v2's initialize reports success with version 2 directly, so running it needs no further
     * download.
     */
    private val v2 = core(2, "HYPRInitListener.initializationSuccessWithPlacements('[]', 2)")
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/core/v2.js") MockResponse().setBody(v2) else MockResponse().setResponseCode(500)
        }
        start()
    }
    /**
     * v1 answers initialize by asking for the core at upgradeTo on the local server.
     */
    private fun v1(upgradeTo: String) = core(1, "HYPRInitListener.updateJavascript('${server.url(upgradeTo)}', 2, 10)")
    private val storage = CoreJsFileManager(app)

    @After
    fun tearDown() {
        // Every controller, including ones produced by an upgrade, has its scope cancelled, so no
        // initialization work outlives the test.
        controllers.forEach { it.scope.cancel() }
        server.shutdown()
        org.koin.core.context.stopKoin()
    }

    private fun start(): HyprMXController.InitResult {
        // Runs initializeCore in the controller's own scope; waitUntil idles the looper until it
        // returns an InitResult.
        val controller = HyprMXController(app, "d", "u", ConsentStatus.CONSENT_STATUS_UNKNOWN).also { controllers += it }
        var result: HyprMXController.InitResult? = null
        controller.launch { result = controller.initializeCore(null) }
        waitUntil("initialization") { result != null }
        return result!!
    }

    private fun stored() = runBlocking { storage.loadCache() }

    @Test
    fun downloadedCoreIsStoredAndUsedAtNextStartAndFailedUpgradeKeepsTheStoredOne() {
        // The stored core is kept only while the saved build version matches this SDK's, which
        // this test takes to be 403.
        app.getSharedPreferences(LocalStorage.PREFERENCES_KEY, 0).edit().putInt("sdk_build_version", 403).commit()
        runBlocking { storage.saveFile(v1("/core/v2.js")) }
        // An upgrade ends as Initialized with a new controller, which is recorded so that tearDown
        // cancels it too.
        val upgraded = start()
        assertTrue(upgraded is HyprMXController.InitResult.Initialized)
        controllers += (upgraded as HyprMXController.InitResult.Initialized).controller
        assertEquals(v2, stored())
        // The second start runs the stored v2 and succeeds without contacting the server.
        assertTrue(start() is HyprMXController.InitResult.Succeeded)
        // Across both starts, the server saw exactly one request, for v2.
        assertEquals(listOf("/core/v2.js"), List(server.requestCount) { server.takeRequest().path })

        runBlocking { storage.saveFile(v1("/core/missing.js")) }
        // missing.js gets a 500, the patched v1's javascriptUpgradeFailed then reports success,
        // and the stored core stays v1.
        assertTrue(start() is HyprMXController.InitResult.Succeeded)
        assertEquals(v1("/core/missing.js"), stored())

        // A core stored by another SDK build is dropped at the next start.
        app.getSharedPreferences(LocalStorage.PREFERENCES_KEY, 0).edit().putInt("sdk_build_version", 402).commit()
        // initialize compares the saved build version with the current one. On a mismatch the
        // stored file is removed, and loadCache falls back to the bundled core.
        runBlocking { storage.initialize() }
        assertFalse(runBlocking { storage.fileExists() })
        assertEquals(bundled, stored())

        // A stored core the service rejects (406) is dropped, and the bundled one starts.
        runBlocking { storage.saveFile(core(3, "HYPRInitListener.initializationFailed('406')")) }
        // After the 406 the bundled core starts, and it needs an ad server for distributor d to
        // finish initializing.
        val ads = AdServer("d").start()
        try {
            controllers += (start() as HyprMXController.InitResult.Initialized).controller
        } finally {
            ads.stop()
        }
        assertFalse(runBlocking { storage.fileExists() })
    }
}
