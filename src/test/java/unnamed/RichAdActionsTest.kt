package unnamed

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.CalendarContract
import android.provider.MediaStore
import android.view.View
import com.example.wallpaper.waitUntil
import com.hyprmx.android.R
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.overlay.HyprMXBrowserActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rich-ad actions a full-screen ad's view controller runs over the ad. */
@RunWith(RobolectricTestRunner::class)
class RichAdActionsTest {
    private val harness = ScriptHarness()
    private val app = harness.app
    private lateinit var offer: HyprMXOfferViewerActivity
    private lateinit var vc: HyprMXBaseViewController

    init {
        SdkGlobals.instance.controller = harness.presentation()
        harness.run("HYPRPresentationListener.onDisplayAd('vm1', 'html', '{\"id\":\"1\",\"type\":\"html\"}')")
        offer = harness.started(HyprMXOfferViewerActivity::class.java).get()
        vc = offer.viewController!!
    }

    @After
    fun tearDown() {
        SdkGlobals.instance.controller = null
        harness.close()
    }

    private fun next(): Intent = shadowOf(offer).nextStartedActivity

    private fun save(url: String) = vc.scope.launch { SavePhotoTask(vc, url).run() }

    @Test
    fun actionsReachTheirIntentsViewsAndGallery() {
        CalendarEventTask(vc, "{\"summary\":\"Sale\",\"start\":\"2026-12-20T10:00:00Z\"," +
            "\"recurrence\":{\"frequency\":\"weekly\",\"interval\":2,\"daysInWeek\":[1,3]}}").execute()
        next().let {
            assertEquals(Intent.ACTION_INSERT, it.action)
            assertEquals("Sale", it.getStringExtra(CalendarContract.Events.TITLE))
            assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE", it.getStringExtra(CalendarContract.Events.RRULE))
        }

        save("http://127.0.0.1/pics/cat.png")
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        waitUntil("picture download queued") { downloads.requestCount == 1 }
        assertEquals(Uri.parse("http://127.0.0.1/pics/cat.png"), shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) }).uri)

        ShowToastAction(vc, R.string.hyprmx_unable_to_save_image).run()
        assertEquals(app.getString(R.string.hyprmx_unable_to_save_image), ShadowToast.getTextOfLatestToast())

        OpenShareSheetAction(vc, "look at this").invoke()
        next().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertEquals("look at this", it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        vc.m.openOutsideApplication("https://127.0.0.1/store")
        assertEquals("https://127.0.0.1/store", next().dataString)
        BrowserLaunchTask(vc, "vm-browser").execute()
        next().let {
            assertEquals(HyprMXBrowserActivity::class.java.name, it.component!!.className)
            assertEquals("vm-browser", it.getStringExtra("baseAdId"))
        }

        // The chooser's picked image, then a camera capture (saved to the gallery), reach the ad.
        val chooser = vc.activityResultListener as ImageChooserLauncher
        chooser.launchImageChooser(offer)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(offer).nextStartedActivityForResult.intent.action)
        runBlocking { chooser.onActivityResult(offer, 1, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/7")), vc) }
        assertEquals("content://pics/7", vc.capturedImage)
        chooser.launchImageChooser(offer)
        val photo = File(chooser.imagePath!!)
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val captured = chooser.imageUri
        runBlocking { chooser.onActivityResult(offer, 1, Activity.RESULT_OK, null, vc) }
        assertEquals(captured, vc.capturedImage)
        val row = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(photo.path, row.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))

        CustomCloseToggle(true, vc).toggle()
        val close = vc.U().findViewById<View>(R.id.hyprmx_custom_close)!!
        CustomCloseToggle(true, vc).toggle()
        assertEquals(1, (0 until vc.U().childCount).count { vc.U().getChildAt(it).id == R.id.hyprmx_custom_close })
        CustomCloseToggle(false, vc).toggle()
        assertNull(vc.U().findViewById(R.id.hyprmx_custom_close))
        close.performClick()
        assertTrue(offer.isFinishing)

        runBlocking { OrientationCoroutine(vc, "landscape", true)(this) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, offer.requestedOrientation)
        runBlocking { OrientationCoroutine(vc, "none", true)(this) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, offer.requestedOrientation)
    }

    @Test
    fun badEventsAndPicturesOpenNothing() {
        // A recurrence day out of range or an unreadable date makes no calendar screen.
        CalendarEventTask(vc, "{\"summary\":\"x\",\"recurrence\":{\"frequency\":\"daily\",\"daysInWeek\":[7]}}").execute()
        CalendarEventTask(vc, "{\"summary\":\"x\",\"start\":\"next tuesday\"}").execute()
        assertNull(shadowOf(offer).nextStartedActivity)
        // A picture url that is no url queues nothing and tells the user.
        save("not a url")
        waitUntil("failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.hyprmx_unable_to_save_image) }
        assertEquals(0, shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }
}
