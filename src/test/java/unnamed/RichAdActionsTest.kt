/*
 * Tests the actions the script of a shown full-screen ad can ask for: calendar events, saving and
 * capturing pictures, toasts, sharing, opening outside apps and the in-ad browser, orientation,
 * visibility, custom close and duration tracking. showAd takes the SDK from initialization through
 * loading and showing a placement against a local AdServer, then builds the offer viewer from the
 * intent the SDK started. The tests reach the view controller through that activity and call the
 * ad's presenter through the SDK's script engine, idling the main looper after each call so the
 * task runs before the check. The second test calls the task classes directly to check their
 * rejection and repeat rules.
 */
package unnamed

import adserver.AdServer
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.CalendarContract
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.waitUntil
import com.hyprmx.android.R
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.overlay.HyprMXBrowserActivity
import com.hyprmx.android.sdk.placement.Placement
import com.iab.omid.library.jungroup.b.a as Sessions
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Initializes the SDK against [server], loads [placementName] and shows it; returns the SDK and the
 * offer viewer the shown ad opened.
 */
internal fun showAd(server: AdServer, placementName: String = server.interstitialPlacement): Pair<HyprMXImpl, ActivityController<HyprMXOfferViewerActivity>> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // The device has a system WebView (the SDK refuses to start without one).
    ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
    val sdk = HyprMXImpl()
    val heard = mutableListOf<String>()
    // Both outcomes append to heard, so the wait below ends either way; the assertion after
    // loading then proves initialization succeeded.
    sdk.initialize(app, server.distributorId, "user-1", object : HyprMXIf.HyprMXInitializationListener {
        override fun initializationComplete() { heard += "complete" }
        override fun initializationFailed() { heard += "failed" }
    })
    waitUntil("initialization") { heard.isNotEmpty() }
    val placement = sdk.getPlacement(placementName).setPlacementListener(object : Placement.PlacementListener {
        override fun onAdAvailable(placement: Placement) { heard += "available" }
        override fun onAdNotAvailable(placement: Placement) { heard += "not available" }
        override fun onAdExpired(placement: Placement) {}
        override fun onAdStarted(placement: Placement) {}
        override fun onAdClosed(placement: Placement, finished: Boolean) {}
        override fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors) {}
    })
    placement.loadAd()
    // heard already holds one entry, so a size above 1 means the load has reported, whether or not
    // an ad is available.
    waitUntil("ad loaded") { heard.size > 1 }
    assertEquals(listOf("complete", "available"), heard)
    placement.showAd()
    // The viewer is started through the application; the intent is only peeked here, so it can be
    // taken on the next line.
    waitUntil("offer viewer started") { shadowOf(app).peekNextStartedActivity() != null }
    // nextStartedActivity consumes that intent, and setup() takes the activity through create,
    // start, resume and visible.
    return sdk to Robolectric.buildActivity(HyprMXOfferViewerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
}

/** The ad script's calls on a shown full-screen ad, through its presenter to the view controller's tasks. */
@RunWith(RobolectricTestRunner::class)
class RichAdActionsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = AdServer().start()
    /**
     * The ad is shown while the test instance is being built, so every test starts with the offer
     * viewer up.
     */
    private val shown = showAd(server)
    private val sdk = shown.first
    private val offer: HyprMXOfferViewerActivity = shown.second.get()
    private val vc: HyprMXBaseViewController = offer.viewController!!
    private val js = sdk.core!!.jsEngine
    /** The shown ad's script view model. */
    private val viewModel = "ViewModelController.getViewModel('${vc.connector!!.getViewModelIdentifier()}')"

    @After
    fun tearDown() {
        // destroy suspends, so it runs in runBlocking before the server stops.
        runBlocking { sdk.core?.destroy() }
        server.stop()
        stopKoin()
    }

    /**
     * Takes and removes the next intent the offer viewer started; it is null when nothing was
     * started.
     */
    private fun next(): Intent = shadowOf(offer).nextStartedActivity

    /** Calls [call] on the ad's presenter as the ad's script does, and lets the call run. */
    private fun ad(call: String) {
        // The view model expression finds the shown ad through its connector's identifier, so the
        // call reaches that ad's presenter.
        js.evaluate("$viewModel.presenter.$call;")
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun scriptCallsOnTheShownAdReachTheirTasks() {
        // The presenter the script sees is the native AdViewBridge object, which is why presenter
        // calls reach native tasks.
        assertTrue(js.evaluateForResponse("$viewModel.presenter") is AdViewBridge)
        // The script started the ad's measurement (Open Measurement) through it, and ends it.
        fun measured() = Sessions.c.b.any { it.d.get() === vc.template.webView }
        waitUntil("OM session") { measured() }
        ad("endOMSession()")
        // The check is by identity (===), so only this ad's own web view counts.
        assertFalse(measured())

        // The recurrence becomes an RRULE: the frequency is upper-cased, the interval is kept, and
        // days 1 and 3 map to MO and WE, so days count from 0 for Sunday, and 7 is out of range.
        ad("createCalendarEvent('{\"summary\":\"Sale\",\"start\":\"2026-12-20T10:00:00Z\"," +
            "\"recurrence\":{\"frequency\":\"weekly\",\"interval\":2,\"daysInWeek\":[1,3]}}')")
        next().let {
            assertEquals(Intent.ACTION_INSERT, it.action)
            assertEquals("Sale", it.getStringExtra(CalendarContract.Events.TITLE))
            assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE", it.getStringExtra(CalendarContract.Events.RRULE))
        }

        ad("storePicture('http://127.0.0.1/pics/cat.png')")
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitUntil("picture download queued") { downloads.requestCount == 1 }
        // The download ids are not known here, so the first ten ids are searched for the queued
        // request.
        assertEquals(Uri.parse("http://127.0.0.1/pics/cat.png"), shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) }).uri)

        // showToast takes a string resource id, and the toast shows that resource's text.
        ad("showToast(${R.string.hyprmx_unable_to_save_image})")
        assertEquals(app.getString(R.string.hyprmx_unable_to_save_image), ShadowToast.getTextOfLatestToast())

        ad("openShareSheet('look at this')")
        next().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            // The chooser wraps the share intent, whose text is the script's argument.
            assertEquals("look at this", it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        ad("openOutsideApplication('https://127.0.0.1/store')")
        assertEquals("https://127.0.0.1/store", next().dataString)

        ad("setOrientationProperties(false, 'landscape')")
        // Sensor landscape still lets the device turn between the two landscape directions.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, offer.requestedOrientation)
        // A hidden container reaches the ad's script as not visible.
        js.evaluate("var visible; $viewModel.on.containerVisibleChange = function (e) { visible = e.visible; };")
        vc.connector!!.containerVisibleChange(false)
        assertEquals(false, js.evaluateForResponse("visible"))

        // The chooser's picked image, then a camera capture (saved to the gallery), reach the ad's script view model.
        js.evaluate("var captured; $viewModel.on.imageCaptured = function (image) { captured = image.url; };")
        // Each capture starts an ACTION_CHOOSER for a result, and the result is fed back through
        // the activity so the installed listener receives it.
        fun choose(result: () -> Intent?) {
            ad("captureImage()")
            val chooser = shadowOf(offer).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            shadowOf(offer).receiveResult(chooser, Activity.RESULT_OK, result())
        }
        choose { Intent().setData(Uri.parse("content://pics/7")) }
        waitUntil("image picked") { js.evaluateForResponse("captured") == "content://pics/7" }
        // The listener installed by the capture is the ImageChooserLauncher, which holds the path
        // and URI it prepared for the camera.
        val camera = vc.activityResultListener as ImageChooserLauncher
        var photo: File? = null
        var uri: String? = null
        // A camera capture returns no data intent, so the launcher falls back to its own
        // imagePath; a real JPEG is written there first, and the result Intent is null.
        choose {
            photo = File(camera.imagePath!!).apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
            uri = camera.imageUri
            null
        }
        waitUntil("image captured") { js.evaluateForResponse("captured") == uri }
        // Saving the capture inserts exactly one MediaStore row, named after the photo file.
        val row = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(photo!!.name, row.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        // The saved row is completed (no longer pending).
        assertEquals(0, shadowOf(app.contentResolver).updateStatements.single().contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        // Before Q the picture is copied into Pictures, and the copy is what is scanned and returned.
        val copy = PictureSaver(app, photo!!.path).save()!!
        assertEquals(File(Environment.getExternalStorageDirectory(), "Pictures/${photo!!.name}").path, copy)
        assertEquals(Uri.fromFile(File(copy)), shadowOf(app).broadcastIntents.last().data)

        ad("showHyprMXBrowser('vm-browser')")
        val browser = next().let {
            // The browser is launched with the view model id as baseAdId, and the activity is
            // built from that intent so it binds to the same view model.
            assertEquals(HyprMXBrowserActivity::class.java.name, it.component!!.className)
            assertEquals("vm-browser", it.getStringExtra("baseAdId"))
            Robolectric.buildActivity(HyprMXBrowserActivity::class.java, it).setup().get()
        }
        // The in-ad browser's image chooser answers the browser's view model.
        val browserModel = "ViewModelController.getViewModel('vm-browser')"
        js.evaluate("$browserModel.on.imageCaptured = function (image) { captured = 'browser ' + image.url; }; $browserModel.presenter.captureImage();")
        ShadowLooper.idleMainLooper()
        // The browser starts its own chooser for a result; answering through the browser shows
        // that the image reaches the browser's view model, not the ad's.
        shadowOf(browser).receiveResult(shadowOf(browser).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/8")))
        waitUntil("browser image picked") { js.evaluateForResponse("captured") == "browser content://pics/8" }

        // Duration tracking (sampled at rate 1: always) reports to the script when the ad closes.
        js.evaluate("var durations = []; HYPREventController.sendDurationUpdateTracking = " +
            "function (token, duration, viewingId) { durations.push(token + ' ' + duration + ' ' + viewingId); };")
        ad("startCatalogDurationTracking(1, 'token-1', 'viewing-1')")
        // Advances the main looper's clock two seconds, so the tracked duration is at least 2000
        // ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        ad("useCustomClose(true)")
        // useCustomClose(true) added this view, and clicking it finishes the viewer.
        offer.findViewById<View>(R.id.hyprmx_custom_close)!!.performClick()
        assertTrue(offer.isFinishing)
        // Destroying the activity completes the close, and only then does the duration report
        // reach the script.
        shown.second.pause().stop().destroy()
        waitUntil("duration reported") { js.evaluateForResponse("durations.join('|')") != "" }
        // A report is the token, duration and viewing id joined by spaces; with one report, the
        // split gives exactly three parts.
        val (token, duration, viewingId) = (js.evaluateForResponse("durations.join('|')") as String).split(" ")
        assertEquals(listOf("token-1", "viewing-1"), listOf(token, viewingId))
        // At least the two seconds advanced above.
        assertTrue(duration.toLong() >= 2000)
    }

    @Test
    fun badEventsPicturesAndCloseTogglesOpenNothing() {
        // A recurrence day out of range or an unreadable date makes no calendar screen.
        CalendarEventTask(vc, "{\"summary\":\"x\",\"recurrence\":{\"frequency\":\"daily\",\"daysInWeek\":[7]}}").execute()
        CalendarEventTask(vc, "{\"summary\":\"x\",\"start\":\"next tuesday\"}").execute()
        assertNull(shadowOf(offer).nextStartedActivity)
        // A picture url that is no url queues nothing and tells the user.
        vc.scope.launch { SavePhotoTask(vc, "not a url").run() }
        waitUntil("failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.hyprmx_unable_to_save_image) }
        assertEquals(0, shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)

        // The custom close is added once, and removing it twice is harmless.
        repeat(2) { CustomCloseToggle(true, vc).toggle() }
        // After two adds, exactly one child carries the custom close id.
        assertEquals(1, (0 until vc.U().childCount).count { vc.U().getChildAt(it).id == R.id.hyprmx_custom_close })
        repeat(2) { CustomCloseToggle(false, vc).toggle() }
        assertNull(vc.U().findViewById(R.id.hyprmx_custom_close))
        // 'none' with true leaves the orientation free, so the viewer returns to
        // SCREEN_ORIENTATION_SENSOR.
        runBlocking { OrientationCoroutine(vc, "none", true)(this) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, offer.requestedOrientation)
    }
}
