/*
 * Drives the whole ad SDK through HyprMXImpl under Robolectric: initialization against the local
 * AdServer, placement loading, showing an ad through the offer viewer activity, rewards, no-fill
 * and consent. Each SDK a test creates is recorded in sdks, so tearDown can destroy every core it
 * started before stopping the server and Koin. A Heard listener logs callbacks as strings in
 * order, and waitUntil polls on those logs. Assertions therefore compare whole event sequences
 * rather than single flags.
 */
package unnamed

import adserver.AdServer
import android.app.Application
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.waitUntil
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.TimeUnit

/** The bundled ad SDK started through HyprMXImpl, against the stand-in ad server and core script. */
@RunWith(RobolectricTestRunner::class)
class HyprMXSdkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = AdServer().start()
    /**
     * Every instance a test creates goes here, so none of them outlives the test.
     */
    private val sdks = mutableListOf<HyprMXImpl>()
    init {
        // The device has a system WebView (the SDK refuses to start without one).
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
    }

    @After
    fun tearDown() {
        // core is null for an instance that never created one, so such instances are skipped;
        // runBlocking makes each destroy finish before the server stops.
        sdks.forEach { sdk -> sdk.core?.let { runBlocking { it.destroy() } } }
        server.stop()
        // stopKoin clears the global dependency context, so the next test's SDK starts with a
        // fresh one.
        stopKoin()
    }

    /** Records what a listener heard, in order. */
    private class Heard : HyprMXIf.HyprMXInitializationListener, RewardedPlacementListener {
        /**
         * Appended from SDK callbacks; tests compare the whole list, so both order and duplicates
         * matter.
         */
        val events = mutableListOf<String>()
        override fun initializationComplete() { events += "complete" }
        override fun initializationFailed() { events += "failed" }
        override fun onAdAvailable(placement: Placement) { events += "available" }
        override fun onAdNotAvailable(placement: Placement) { events += "not available" }
        override fun onAdExpired(placement: Placement) { events += "expired" }
        override fun onAdStarted(placement: Placement) { events += "started" }
        override fun onAdClosed(placement: Placement, finished: Boolean) { events += "closed $finished" }
        override fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors) { events += "error $hyprMXError" }
        override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) { events += "rewarded $rewardName $rewardValue" }
    }

    /**
     * The defaults create and register a new SDK and listener; passing an existing pair lets a
     * test initialize the same instance again. The wait compares against the count taken before
     * the call, so a repeated initialization waits for its own new event rather than an earlier
     * one.
     */
    private fun initialize(sdk: HyprMXImpl = HyprMXImpl().also { sdks += it }, heard: Heard = Heard()): Heard {
        val before = heard.events.size
        sdk.initialize(app, server.distributorId, "user-1", heard)
        waitUntil("initialization") { heard.events.size > before }
        return heard
    }

    /**
     * Always uses the most recently created SDK, so a test must initialize before loading; it
     * returns on the first event heard, which is the load outcome.
     */
    private fun load(name: String): Pair<Placement, Heard> {
        val heard = Heard()
        val placement = sdks.last().getPlacement(name).setPlacementListener(heard)
        placement.loadAd()
        waitUntil("load of $name") { heard.events.isNotEmpty() }
        return placement to heard
    }

    /** Shows the placement's ad, opens the offer viewer it starts, and closes it. */
    private fun showAndClose(placement: Placement, heard: Heard, watchToEnd: Boolean) {
        placement.showAd()
        // Showing the ad starts the viewer as an activity on the application; the test waits for
        // that intent and then builds the activity from it by hand.
        waitUntil("offer viewer started") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HyprMXOfferViewerActivity::class.java.name, intent.component?.className)
        val viewer = Robolectric.buildActivity(HyprMXOfferViewerActivity::class.java, intent).setup()
        // Once setup has run, the viewer's controller must exist, with its web view attached and
        // pointed at the server's /offers/ path.
        val controller = viewer.get().viewController!!
        val webView = controller.template.webView
        assertNotNull(webView.parent)
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(server.url + "/offers/"))
        // watchToEnd decides whether the payout callback fires before close, which is what
        // separates a rewarded close from a cancelled one.
        if (watchToEnd) controller.n.onPayoutComplete()
        controller.n.onClose()
        assertTrue(viewer.get().isFinishing)
        // The lifecycle is finished by hand, and the closed callback is then awaited through the
        // listener.
        viewer.pause().stop().destroy()
        waitUntil("ad closed") { heard.events.any { it.startsWith("closed") } }
    }

    @Test
    fun initializeCompletesOrFailsAndRetriesAfterTheWait() {
        val heard = initialize()
        val sdk = sdks.last()
        assertEquals(listOf("complete"), heard.events)
        assertEquals(HyprMXState.INITIALIZATION_COMPLETE, sdk.initializationState)
        // The placements must mirror what the server returns at init: two interstitials and one
        // rewarded, keyed by name.
        assertEquals(mapOf("Interstitial" to PlacementType.INTERSTITIAL, "Rewarded" to PlacementType.REWARDED, "Video" to PlacementType.INTERSTITIAL),
            sdk.placements.associate { it.name to it.type })

        // With refuseInit set, the server rejects /sdk/init, so the second SDK hears one failed
        // and stays NOT_INITIALIZED.
        server.refuseInit = true
        val failing = HyprMXImpl().also { sdks += it }
        val refused = initialize(failing)
        assertEquals(listOf("failed"), refused.events)
        assertEquals(HyprMXState.NOT_INITIALIZED, failing.initializationState)
        // Within the wait after a failure, a new call is answered with the failure, without asking the server.
        val inits = server.requests.count { it == "/sdk/init" }
        initialize(failing, refused)
        assertEquals(listOf("failed", "failed"), refused.events)
        assertEquals(inits, server.requests.count { it == "/sdk/init" })
        // After the wait, the next call is tried again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        // Cleared after the clock moves, so the retried request succeeds.
        server.refuseInit = false
        initialize(failing, refused)
        assertEquals("complete", refused.events.last())
        assertEquals(HyprMXState.INITIALIZATION_COMPLETE, failing.initializationState)
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        initialize()
        val (placement, heard) = load("Interstitial")
        assertEquals(listOf("available"), heard.events)
        assertTrue(placement.isAdAvailable())
        showAndClose(placement, heard, watchToEnd = false)
        assertEquals(listOf("available", "started", "closed true"), heard.events)
        // Showing consumes the loaded ad, so it is not available again until reloaded.
        assertFalse(placement.isAdAvailable())

        // An unknown name still yields a placement, of type INVALID, whose load reports not
        // available.
        val (unknown, unknownHeard) = load("NoSuchPlacement")
        assertEquals(PlacementType.INVALID, unknown.type)
        assertEquals(listOf("not available"), unknownHeard.events)
    }

    @Test
    fun rewardedAdWatchedToTheEndPaysTheServersReward() {
        initialize()
        val (placement, heard) = load("Rewarded")
        showAndClose(placement, heard, watchToEnd = true)
        // Coins and 10 come from the server's reward for this placement, and the reward is heard
        // before closed.
        assertEquals(listOf("available", "started", "rewarded Coins 10", "closed true"), heard.events)

        // Closed before its end, the rewarded ad pays nothing and counts as cancelled.
        val (again, early) = load("Rewarded")
        showAndClose(again, early, watchToEnd = false)
        assertEquals(listOf("available", "started", "closed false"), early.events)
    }

    @Test
    fun noFillReportsNotAvailable() {
        initialize()
        // Set after init, so only the ad request comes back empty.
        server.noFill = true
        val (placement, heard) = load("Interstitial")
        assertEquals(listOf("not available"), heard.events)
        assertFalse(placement.isAdAvailable())
    }

    @Test
    fun consentReachesTheScriptAndSessionTokenFollowsInitialization() {
        val sdk = HyprMXImpl().also { sdks += it }
        // No token exists before initialization; afterwards it must equal the one the server
        // handed out.
        assertNull(sdk.sessionToken())
        initialize(sdk)
        assertEquals(server.sessionToken, sdk.sessionToken())
        assertNotNull(server.sessionToken)

        sdk.setConsentStatus(ConsentStatus.CONSENT_GIVEN)
        // Consent arrives in the background, so the test polls; the list is read while holding its
        // own monitor.
        waitUntil("consent sent") { synchronized(server.consents) { server.consents.isNotEmpty() } }
        assertEquals(listOf(ConsentStatus.CONSENT_GIVEN.consent), server.consents)
    }
}
