/*
 * Tests the banner view, the ad web view and the in-ad browser against a small view-model script
 * run in the SDK's JavaScript engine. The script logs every event the native side publishes as "id
 * name args" in events. It keeps each presenter it receives under its id, or id/web for web views,
 * and answers an event through replies[name] when a test installs one. Tests drive native views
 * and read events back, or call presenters from script to drive the views, with idle() flushing
 * main-looper work in between.
 */
package unnamed

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.hyprmx.android.R
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.overlay.HyprMXBrowserActivity
import com.hyprmx.android.sdk.webview.f
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowJsResult
import org.robolectric.shadows.ShadowLooper

/** Banner, ad web view and in-ad browser, driven from a small view-model script in the SDK's engine. */
@RunWith(RobolectricTestRunner::class)
class InAdViewsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var controller: HyprMXController
    /**
     * A getter, so it always reads the current controller's engine; it is only usable after setUp
     * assigns controller.
     */
    private val js get() = controller.applicationModule.jsEngine

    @Before
    fun setUp() {
        controller = HyprMXController(app, "distributor", "user", ConsentStatus.CONSENT_STATUS_UNKNOWN)
        // Set before any view is built and cleared in tearDown, so the views created in a test see
        // this controller and none carries over into the next test.
        SdkGlobals.instance.controller = controller
        // publishEvent logs args[0] as JSON, or null when it is absent, and returns the test's
        // reply for that event name. bindBannerViewModel turns a placement name n into the id
        // banner-n, or null for 'none'. The web view configuration reply is needed by every test
        // that creates a web view.
        js.evaluate(
            """
            var events = [], presenters = {}, replies = {};
            var ViewModelController = {
              getViewModel: function (id) { return {
                setPresenter: function (p) { presenters[id] = p; },
                setWebViewPresenter: function (p) { presenters[id + '/web'] = p; } }; },
              publishEvent: function (id, name, args) {
                events.push(id + ' ' + name + ' ' + JSON.stringify(args[0] || null));
                return replies[name] ? replies[name](args[0] || {}, id) : null; },
              removeViewModel: function (id) { events.push(id + ' removed'); }
            };
            var HYPRPresentationController = { bindBannerViewModel: function (n) { return n == 'none' ? null : 'banner-' + n; } };
            replies.getWebViewConfigurationString = function () { return JSON.stringify({ isWebViewScrollable: true,
              isWebViewScrollBounceEnabled: false, allowsPinchGesture: false, allowsLinkPreview: false, javaScriptEnabled: true,
              domStorageEnabled: true, loadWithOverviewMode: true, useWideViewPort: true, displayZoomControls: false,
              builtInZoomControls: false, supportsMultipleWindows: false, alpha: 'FF', backgroundColor: '000000',
              customUserAgent: 'stand-in', playbackRequiresUserAction: false }); };
            """
        )
    }

    @After
    fun tearDown() {
        SdkGlobals.instance.controller = null
        // The module scope is cancelled before the engine closes, so its coroutines have stopped
        // before the engine goes away.
        controller.applicationModule.scope.cancel()
        js.close()
        stopKoin()
    }

    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * Events are joined with newlines so tests can search them or split them by line.
     */
    private fun events() = js.evaluateForResponse("events.join('\\n')") as String
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun banner(name: String, heard: MutableList<String>, activity: AppCompatActivity = activity()): HyprMXBannerView {
        // The loadAd event checked later carries a defined size of 300 by 250 taken from these
        // attributes.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.hyprMXAdSize, "2")
            .addAttribute(R.attr.hyprMXPlacementName, name).build()
        return HyprMXBannerView(activity, attrs).apply {
            listener = object : HyprMXBannerView.HyprMXBannerListener {
                override fun onAdLoaded(ad: HyprMXBannerView) { heard += "loaded" }
                override fun onAdFailedToLoad(ad: HyprMXBannerView, error: HyprMXErrors) { heard += "failed $error" }
                override fun onAdClicked(ad: HyprMXBannerView) { heard += "clicked" }
                override fun onAdClosed(ad: HyprMXBannerView) { heard += "closed" }
            }
            // Set as the activity's content so the banner is attached, which its visibility and
            // lifecycle events rely on.
            activity.setContentView(this)
        }
    }

    @Test
    fun bannerLoadsShowsContentAndReportsClicksAndViewEvents() {
        // The loadAd reply hands the web presenter the ad HTML, reports success and starts
        // visibility tracking, all within the publish call.
        js.evaluate(
            """replies.loadAd = function (a, id) {
                 presenters[id + '/web'].setAdHtml(JSON.stringify({ data: '<p>ad</p>', baseUrl: 'http://127.0.0.1/', mimeType: 'text/html', encoding: 'utf-8' }));
                 presenters[id].loadAdSuccess(); presenters[id].startVisibilityTracking(1000, 50); };"""
        )
        val heard = mutableListOf<String>()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val view = banner("top", heard, screen.get())
        view.loadAd()
        idle()
        assertEquals(listOf("loaded"), heard)
        // The HTML set from script must reach the banner's web view as the data of its last
        // loadDataWithBaseURL.
        assertEquals("<p>ad</p>", shadowOf((view.getChildAt(0) as f).b).lastLoadDataWithBaseURL.data)
        // Clicks and the browser closing are driven from script through the banner presenter,
        // whose id came from bindBannerViewModel.
        js.evaluate("presenters['banner-top'].onAdClicked(); presenters['banner-top'].hyprMXBrowserClosed();")
        // Hiding the view and pausing the activity must publish containerVisibleChange with
        // visible false and an ON_PAUSE lifecycle event.
        view.visibility = View.INVISIBLE
        screen.pause()
        idle()
        assertEquals(listOf("loaded", "clicked", "closed"), heard)
        val seen = events()
        assertTrue(seen, seen.contains("banner-top loadAd {\"definedSize\":{\"width\":300,\"height\":250}"))
        assertTrue(seen, seen.contains("banner-top onVisibleEvent {\"isShown\":true"))
        assertTrue(seen, seen.contains("banner-top containerVisibleChange {\"visible\":false}"))
        assertTrue(seen, seen.contains("banner-top onLifecycleEvent {\"event\":\"ON_PAUSE\"}"))
        // destroy removes the view model, which the script logs as "banner-top removed".
        view.destroy()
        assertTrue(seen, events().contains("banner-top removed"))
    }

    @Test
    fun adWebViewFollowsVerdictsAndForwardsPageEventsMraidAndAlerts() {
        // The navigation reply picks a decision from the URL: block is blocked, outside opens
        // outside the app, old is redirected to /new, and anything else is allowed.
        js.evaluate(
            """replies.urlNavigationAttempt = function (a) { var u = a.url; return JSON.stringify(
                 u.indexOf('block') > 0 ? { decision: 'NAVIGATION_BLOCKED' } : u.indexOf('outside') > 0 ? { decision: 'OPEN_OUTSIDE_APPLICATION' }
                 : u.indexOf('old') > 0 ? { decision: 'NAVIGATION_REDIRECTED', url: 'http://127.0.0.1/new' } : { decision: 'NAVIGATION_ALLOWED' }); };
               replies.javaScriptAlertAttempt = function () { return true; };"""
        )
        val web = controller.applicationModule.presenterFactory.createWebView(activity(), "ad-1")
        val client = shadowOf(web.b).webViewClient
        // false lets the web view load the page itself; blocked, outside and redirected URLs are
        // all taken over, and the redirect loads its new URL.
        assertFalse(client.shouldOverrideUrlLoading(web.b, "http://127.0.0.1/page"))
        assertTrue(client.shouldOverrideUrlLoading(web.b, "http://127.0.0.1/block"))
        assertTrue(client.shouldOverrideUrlLoading(web.b, "http://127.0.0.1/outside"))
        assertTrue(client.shouldOverrideUrlLoading(web.b, "http://127.0.0.1/old"))
        assertEquals("http://127.0.0.1/new", shadowOf(web.b).lastLoadedUrl)
        client.onPageStarted(web.b, "http://127.0.0.1/new", null)
        client.onPageFinished(web.b, "http://127.0.0.1/new")
        client.onReceivedError(web.b, -2, "host lookup", "http://127.0.0.1/img")
        // Adding the interface from script takes effect on the main looper, so idle() runs before
        // it is looked up.
        js.evaluate("presenters['ad-1/web'].addJavascriptInterface();")
        idle()
        (shadowOf(web.b).getJavascriptInterface(f.JS_INTERFACE) as JsBridge).useCustomClose(true)
        val seen = events()
        assertTrue(seen, seen.contains("ad-1 onPageStarted {\"url\":\"http://127.0.0.1/new\"}"))
        assertTrue(seen, seen.contains("ad-1 onPageFinished {\"url\":\"http://127.0.0.1/new\"}"))
        // The error code is sent as a string, "-2", not as a number.
        assertTrue(seen, seen.contains("ad-1 onReceivedError {\"errorMessage\":\"host lookup\",\"errorCode\":\"-2\""))
        assertTrue(seen, seen.contains("ad-1 onJSMessage {\"name\":\"useCustomClose\",\"body\":\"true\"}"))

        val answers = mutableListOf<Boolean>()
        // The callback records whether the alert's result was confirmed.
        val result = JsResult { answers += it.result }
        // The reply allows the alert, so the SDK shows its own dialog and returns true; pressing
        // its positive button confirms the result and dismisses it.
        assertTrue(shadowOf(web.b).webChromeClient.onJsAlert(web.b, "http://127.0.0.1/new", "Hello", result))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Hello", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(true), answers)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun inAdBrowserFollowsScriptCallsAndTaps() {
        // These replies make the browser presenter set its header and button states when ready,
        // enable forward after a back press, and open a share sheet for a fixed URL.
        js.evaluate(
            """replies.onBrowserReady = function (a, id) { var p = presenters[id];
                 p.setHeader('Offer page'); p.setBackButtonEnabled(true); p.setForwardButtonEnabled(false); };
               replies.onNavigateBackPressed = function (a, id) { presenters[id].setForwardButtonEnabled(true); };
               replies.onSharePressed = function (a, id) { presenters[id].openShareSheet('http://127.0.0.1/offer'); };"""
        )
        val heard = mutableListOf<String>()
        // Opens the browser as an activity; the listener must hear presented and then closed.
        val overlay = OverlayPresenter(app).apply {
            listener = object : OverlayPresenter.Listener {
                override fun onHyprMXBrowserPresented() { heard += "presented" }
                override fun onHyprMXBrowserClosed() { heard += "closed" }
            }
        }
        overlay.showHyprMXBrowser("browser-1")
        val intent = shadowOf(app).nextStartedActivity
        // Built from the intent the overlay started, since the activity is not launched by itself
        // here.
        val browser = Robolectric.buildActivity(HyprMXBrowserActivity::class.java, intent).setup().get()
        idle()
        val header = browser.header.requireView() as ViewGroup
        val footer = browser.footer.requireView() as ViewGroup
        // In the header, child 1 holds the title and child 0 is the close control; in the footer,
        // child 0 is back and child 1 is forward.
        assertEquals("Offer page", (header.getChildAt(1) as TextView).text.toString())
        assertTrue(footer.getChildAt(0).isEnabled)
        assertFalse(footer.getChildAt(1).isEnabled)

        // Pressing back publishes onNavigateBackPressed, whose reply enables forward.
        footer.getChildAt(0).performClick()
        idle()
        assertTrue(footer.getChildAt(1).isEnabled)
        browser.shareButton!!.performClick()
        idle()
        // The share button starts a chooser whose wrapped intent carries the URL as EXTRA_TEXT.
        val share = shadowOf(browser).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("http://127.0.0.1/offer", share.getStringExtra(Intent.EXTRA_TEXT))
        // The close control finishes the activity, the listener hears closed, and onClose is
        // published with no argument.
        header.getChildAt(0).performClick()
        idle()
        assertTrue(browser.isFinishing)
        assertEquals(listOf("presented", "closed"), heard)
        assertTrue(events().contains("browser-1 onClose null"))
        // Where duplicates are prevented, an overlay marked as presented keeps another from opening.
        shadowOf(app).clearNextStartedActivities()
        // With preventDuplicate set and an overlay already marked as presented,
        // showPlatformBrowser starts no activity.
        OverlayPresenter(app, preventDuplicate = true).apply { setOverlayPresented(true) }.showPlatformBrowser("http://127.0.0.1/offer")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun bannerLoadFailuresReachTheListenerWithTheirError() {
        // banner-a fails with NO_FILL, and banner-b's unrecognized code must be reported as
        // UNKNOWN.
        js.evaluate("replies.loadAd = function (a, id) { presenters[id].loadAdFailed(id == 'banner-a' ? 'NO_FILL' : 'NOT_A_CODE'); };")
        val heard = mutableListOf<String>()
        banner("a", heard).loadAd()
        banner("b", heard).loadAd()
        idle()
        assertEquals(listOf("failed NO_FILL", "failed UNKNOWN"), heard)
        // No loadAd event has an empty id, so each banner was bound before it loaded.
        assertTrue(events().lines().none { it.startsWith(" loadAd") })
    }

    @Test
    fun webViewFallsBackToAllowingAndAnswersDialogsTheScriptDeclines() {
        js.evaluate(
            """replies.urlNavigationAttempt = function (a) { return a.url.indexOf('bare') > 0 ? '{"decision":"NAVIGATION_REDIRECTED"}' : 'not json'; };
               replies.javaScriptAlertAttempt = function (a) { return a.showCancel; };"""
        )
        val web = controller.applicationModule.presenterFactory.createWebView(activity(), "ad-2")
        val client = shadowOf(web.b).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(web.b, "http://127.0.0.1/bare"))
        assertFalse(client.shouldOverrideUrlLoading(web.b, "http://127.0.0.1/garbled"))
        val answers = mutableListOf<Boolean>()
        val chrome = shadowOf(web.b).webChromeClient
        // The script answers with a.showCancel, which declines this plain alert; the SDK then
        // confirms the result itself, with no dialog to click.
        assertTrue(chrome.onJsAlert(web.b, "http://127.0.0.1/", "declined", JsResult { answers += it.result }))
        assertEquals(listOf(true), answers)
        val leave = JsResult { answers += it.result }
        // The unload dialog is accepted by the script and shown, and its negative button cancels
        // the result.
        assertTrue(chrome.onJsBeforeUnload(web.b, "http://127.0.0.1/", "Leave?", leave))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(Shadow.extract<ShadowJsResult>(leave).wasCancelled())
    }

    @Test
    fun browserDropsTapsWhileTheScriptHasNotAnswered() {
        // A null reply leaves the presenter waiting for the script to answer.
        js.evaluate("replies.onNavigateForwardPressed = function () { return null; };")
        val browser = controller.applicationModule.presenterFactory.createBrowserPresenter(null, "browser-2")
        // While it waits, further taps are dropped, so only the first forward press is published.
        browser.navigateForwardPressed()
        browser.navigateBackPressed()
        browser.navigateForwardPressed()
        val seen = events().lines().filter { it.startsWith("browser-2 onNavigate") }
        assertEquals(listOf("browser-2 onNavigateForwardPressed null"), seen)
        // A call from script to the presenter ends the wait once idle() runs, so the next tap is
        // published again.
        js.evaluate("presenters['browser-2'].setForwardButtonEnabled(false);")
        idle()
        browser.navigateBackPressed()
        assertTrue(events().contains("browser-2 onNavigateBackPressed null"))
    }
}
