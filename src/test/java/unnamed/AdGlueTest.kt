/*
 * Drives the app's splash, main and detail screens against a local ad server and wallpaper server,
 * and checks how interstitials are loaded, shown and followed by the next load. Each test closes
 * the HyprMX offer viewer through its view controller's close callback, then uses waitUntil to
 * idle the main looper until the next load finishes. setUp resets ActivityTracker's process-wide
 * state before registering callbacks on the new Application. tearDown destroys the SDK core, then
 * stops both servers and then Koin.
 */
package unnamed

import adserver.AdServer
import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.ui.detail.DetailActivity
import com.example.wallpaper.ui.main.MainActivity
import com.example.wallpaper.ui.splash.SplashActivity
import com.example.wallpaper.waitUntil
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import android.view.View
import com.example.wallpaper.ui.detail.SetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import wallpaperserver.WallpaperServer

/** The app's ad glue: ActivityTracker, AdLoader, AppReturnHandler, InterstitialManager, over the stand-in ad server. */
@RunWith(RobolectricTestRunner::class)
class AdGlueTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val adServer = AdServer()
    private val wallpapers = WallpaperServer()

    @Before
    fun setUp() {
        adServer.start()
        wallpapers.start()
        // Gives the shadow a WebView package, so code that checks for an installed WebView finds
        // one.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        // Each test has a new Application; the tracker's process-wide state is from an earlier one.
        ActivityTracker.registered = false
        ActivityTracker.setFirstActivityName("")
        ActivityTracker.setCurrentActivityName("")
        // Registration comes after the names are cleared, so the first activity recorded belongs
        // to this test.
        ActivityTracker.registerCallbacks(app)
    }

    @After
    fun tearDown() {
        (AdLoader.hyprMX as HyprMXImpl).let { sdk -> sdk.core?.let { runBlocking { it.destroy() } }; sdk.core = null }
        adServer.stop()
        wallpapers.stop()
        stopKoin()
    }

    /** The started activities up to the first offer viewer; fails if none was started. */
    private fun offerViewerIntent(): Intent {
        // nextStartedActivity removes intents one at a time, so every intent started before the
        // offer viewer is used up here. When it returns null, the inner loop ends and waitUntil
        // idles the looper before it checks again.
        var found: Intent? = null
        waitUntil("offer viewer started") {
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.component?.className == HyprMXOfferViewerActivity::class.java.name) found = next
            }
            found != null
        }
        return found!!
    }

    /**
     * False both when no interstitial placement exists yet and when the placement has no ad ready.
     */
    private fun interstitialLoaded() = AdLoader.interstitialPlacement()?.isAdAvailable() == true

    @Test
    fun splashAsksForNotificationsAndReturningToMainShowsTheLoadedInterstitial() {
        // With notifications disabled, creating the splash screen must request POST_NOTIFICATIONS.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(splash).lastRequestedPermission?.requestedPermissions?.toList())

        // Leaving main for detail and coming back is the app return that should show the loaded
        // interstitial; detail is set up and then paused, and never resumed again.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("interstitial loaded") { interstitialLoaded() }
        main.pause()
        detail().pause()
        main.resume()

        val viewer = Robolectric.buildActivity(HyprMXOfferViewerActivity::class.java, offerViewerIntent()).setup()
        viewer.get().viewController!!.n.onClose()
        // Robolectric moves an activity through its lifecycle only through its controller, so the
        // viewer is taken down step by step.
        viewer.pause().stop().destroy()
        // Closing it starts loading the next one.
        waitUntil("next interstitial loaded") { interstitialLoaded() }
        // Two ad requests: the first interstitial and the one loaded after it was closed.
        assertEquals(2, adServer.requests.count { it == "/sdk/ads" })
    }

    /**
     * Each call builds and sets up a new DetailActivity showing image 1 from the wallpaper server.
     */
    private fun detail() = Robolectric.buildActivity(DetailActivity::class.java,
        Intent(app, DetailActivity::class.java).putExtra("url", wallpapers.url + "/images/1.png")).setup()

    @Test
    fun setShowsTheInterstitialBeforeTheDialogOrOpensItAtOnceOnNoFill() {
        val detail = detail().get()
        // Set is clicked only once the image is shown and an interstitial is ready, so the click
        // shows the ad instead of the dialog.
        waitUntil("interstitial loaded and image shown") { interstitialLoaded() && detail.vb.tvSet.visibility == View.VISIBLE }
        detail.vb.tvSet.performClick()
        val viewer = Robolectric.buildActivity(HyprMXOfferViewerActivity::class.java, offerViewerIntent()).setup()
        // While the ad is on screen, the Set dialog has not appeared yet.
        assertFalse(ShadowDialog.getLatestDialog() is SetDialog)
        // Set before the close, so the load that closing starts gets no fill.
        adServer.noFill = true
        viewer.get().viewController!!.n.onClose()
        viewer.pause().stop().destroy()
        waitUntil("set dialog after the ad") { ShadowDialog.getLatestDialog() is SetDialog }
        val first = ShadowDialog.getLatestDialog()
        // The ad after it is not filled: the next Set opens the dialog at once.
        waitUntil("next ad requested") { adServer.requests.count { it == "/sdk/ads" } == 2 }
        detail.vb.tvSet.performClick()
        // A new SetDialog, different from the first one, shows that the second click opened the
        // dialog directly.
        assertTrue(ShadowDialog.getLatestDialog().let { it is SetDialog && it !== first })
        assertFalse(interstitialLoaded())
    }
}
