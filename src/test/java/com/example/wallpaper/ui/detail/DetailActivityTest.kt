/*
 * Robolectric tests for the detail screen, each against a fresh local image server started in
 * setUp and stopped in tearDown. launch opens DetailActivity with a "url" extra made of the server
 * address and a path, and most tests wait for the set button to show before acting. They cover
 * loading through Glide, the set dialog's three targets, a failed load, and the rating request
 * gated by AppSwitchConfig.
 */
package com.example.wallpaper.ui.detail

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.AppSwitchConfig
import com.example.wallpaper.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import wallpaperserver.WallpaperServer

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    private lateinit var server: WallpaperServer

    @Before
    fun setUp() {
        server = WallpaperServer().start()
    }

    @After
    fun tearDown() {
        // stopKoin clears the Koin context the launched activity's app started, so the next test
        // can start it again without a clash.
        stopKoin()
        server.stop()
        // rating is a shared static switch; resetting it here keeps one test's value from leaking
        // into the next.
        AppSwitchConfig.rating = true
    }

    private fun launch(path: String = "/images/2.png"): ActivityScenario<DetailActivity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The extra holds a full URL; the default path is an image the server returns.
        val intent = Intent(context, DetailActivity::class.java).putExtra("url", server.url + path)
        return ActivityScenario.launch(intent)
    }

    /**
     * Casts the most recent dialog; it is called only after a wait confirms that a dialog is
     * showing.
     */
    private fun setDialog() = ShadowDialog.getLatestDialog() as SetDialog

    @Test
    fun imageLoadsThroughGlideThenSetAppearsAndBackCloses() {
        launch().onActivity { activity ->
            waitUntil("bitmap") { activity.vb.tvSet.visibility == View.VISIBLE }
            // A BitmapDrawable in the image view shows the load finished, and the request log
            // shows it came from the server.
            assertTrue(activity.vb.iv.drawable is BitmapDrawable)
            assertTrue(server.requests.contains("/images/2.png"))
            activity.vb.ivBack.performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun setOpensDialogAndEachChoiceSetsTheLoadedBitmapWithItsFlags() {
        launch().onActivity { activity ->
            waitUntil("bitmap") { activity.vb.tvSet.visibility == View.VISIBLE }
            // The loaded bitmap is kept by identity; assertSame below checks that exactly this
            // object was set.
            val bitmap = (activity.vb.iv.drawable as BitmapDrawable).bitmap
            val wallpapers = shadowOf(WallpaperManager.getInstance(activity))
            val manager = WallpaperManager.getInstance(activity)
            val other = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            // Each choice pairs a dialog button with whether the home and the lock wallpaper must
            // end up as the loaded bitmap; tvLock, for example, gives (false, true).
            val choices = listOf<Triple<(SetDialog) -> View, Boolean, Boolean>>(
                Triple({ it.vb.tvHome }, true, false),
                Triple({ it.vb.tvLock }, false, true),
                Triple({ it.vb.tvBoth }, true, true),
            )
            for ((view, home, lock) in choices) {
                // Before each choice both wallpapers are reset to a different 1x1 bitmap, so a
                // target the choice leaves alone still holds it and can be told apart.
                manager.setBitmap(other, null, false, WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
                activity.vb.tvSet.performClick()
                waitUntil("set dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
                view(setDialog()).performClick()
                assertEquals("success", ShadowToast.getTextOfLatestToast())
                // For tvHome, system must be the loaded bitmap and lock must still be the 1x1 one.
                assertSame(if (home) bitmap else other, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
                assertSame(if (lock) bitmap else other, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
            }
        }
    }

    @Test
    fun withoutABitmapSetStaysHiddenAndSettingShowsError() {
        launch("/images/missing.png").onActivity { activity ->
            waitUntil("image request") { server.requests.contains("/images/missing.png") }
            // After the request shows up, a fixed 200 ms and one idle give the failed load time to
            // finish, so the button's visibility reflects its outcome.
            Thread.sleep(200)
            ShadowLooper.idleMainLooper()
            assertEquals(View.GONE, activity.vb.tvSet.visibility)
            // The dialog still opens although the button is GONE, because performClick runs the
            // click listener whatever the visibility.
            activity.vb.tvSet.performClick()
            waitUntil("set dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            setDialog().vb.tvHome.performClick()
            // With no bitmap loaded, choosing a target toasts error instead of success.
            assertEquals("error", ShadowToast.getTextOfLatestToast())
        }
    }

    /** Play's review library logs each review-flow request it receives. */
    private fun reviewRequests() = ShadowLog.getLogs().count { it.msg.contains("requestInAppReview") }

    @Test
    fun ratingIsRequestedAfterASetOnlyWhileTheSwitchAllowsIt() {
        launch().onActivity { activity ->
            waitUntil("bitmap") { activity.vb.tvSet.visibility == View.VISIBLE }
            // false runs first, so the count must stay put; then true must raise it by one. The
            // baseline is taken fresh in each round.
            for (allowed in listOf(false, true)) {
                AppSwitchConfig.rating = allowed
                val before = reviewRequests()
                activity.vb.tvSet.performClick()
                waitUntil("set dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
                setDialog().vb.tvHome.performClick()
                // Idles the looper once so work posted by the click runs before the logs are
                // counted.
                ShadowLooper.idleMainLooper()
                assertEquals(if (allowed) before + 1 else before, reviewRequests())
            }
        }
    }
}
