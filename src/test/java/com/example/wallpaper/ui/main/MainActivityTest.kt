/*
 * Robolectric tests for the wallpaper grid against a local server whose page count and items per
 * page each test picks. launch starts the server before the activity, so the first page request
 * finds it, and pageRequests counts page fetches in the server's request log. The tests cover
 * paging until a 404, the no-network label, pull-to-refresh and opening the detail screen.
 */
package com.example.wallpaper.ui.main

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ActivityScenario
import com.example.wallpaper.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import wallpaperserver.WallpaperServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Nullable because each test starts its own server inside launch; tearDown stops it only if
     * one was started.
     */
    private var server: WallpaperServer? = null

    @After
    fun tearDown() {
        stopKoin()
        // stopKoin clears the Koin context the activity's app started, so the next test can start
        // it again.
        server?.stop()
    }

    private fun launch(pages: Int, perPage: Int = 3): ActivityScenario<MainActivity> {
        server = WallpaperServer(pages, perPage).start()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Counts every request whose path starts with /wallpapers, with or without a page query.
     */
    private fun pageRequests() = server!!.requests.count { it.startsWith("/wallpapers") }

    @Test
    fun gridShowsPagesInTwoColumnsAndLoadsMoreUntilTheServerRefuses() {
        launch(pages = 2).onActivity { activity ->
            val adapter = activity.vb.rv.adapter as WallpaperAdapter
            assertEquals(2, (activity.vb.rv.layoutManager as GridLayoutManager).spanCount)
            // page 1 shows its last item, which asks for page 2; the end of page 2 asks for page 3: 404
            waitUntil("page 2") { adapter.data.size == 6 }
            // Position 5 is the last of six items; bringing it on screen is what starts the next
            // load.
            activity.vb.rv.scrollToPosition(5)
            waitUntil("paging to end") { server!!.requests.contains("/wallpapers?page=3") && adapter.loadMoreModule.isEnd }
            // Six items, three per page over two pages, in order and stored as image paths; page
            // 2's first item is /images/4.png.
            assertEquals((1..6).map { "/images/$it.png" }, adapter.data)
            waitUntil("thumbnails requested") { server!!.requests.contains("/images/1.png") }
            // The refused page 3 leaves an error toast, but the grid is not empty, so the
            // no-network label stays INVISIBLE.
            assertEquals("error", ShadowToast.getTextOfLatestToast())
            assertEquals(View.INVISIBLE, activity.vb.tvNoNet.visibility)
        }
    }

    @Test
    fun errorWithNothingShownShowsNoNetworkLabel() {
        launch(pages = 0).onActivity { activity ->
            waitUntil("error toast") { ShadowToast.getTextOfLatestToast() == "error" }
            // Here the first page fails with nothing shown, so the label becomes VISIBLE.
            assertEquals(View.VISIBLE, activity.vb.tvNoNet.visibility)
        }
    }

    @Test
    fun pullToRefreshFetchesAgainOnlyWhileFewerThanTwoItems() {
        launch(pages = 0).onActivity { activity ->
            val adapter = activity.vb.rv.adapter as WallpaperAdapter
            waitUntil("first page refused") { pageRequests() == 1 && ShadowToast.getTextOfLatestToast() == "error" }
            // pages is changed while the server runs, so the next request sees one page.
            server!!.pages = 1
            refresh(activity.vb.srl)
            // refresh runs synchronously, so the update toast and the cleared spinner are already
            // in place when it returns.
            assertEquals("update", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.vb.srl.isRefreshing)
            // One page of three items, then the request for page 2 gets a 404, which ends paging.
            waitUntil("page 1 and the 404 after it") { adapter.data.size == 3 && adapter.loadMoreModule.isEnd }
            // With three items shown, a second refresh must not fetch: the counts before and 200
            // ms after must match.
            val before = pageRequests()
            refresh(activity.vb.srl)
            assertEquals("update", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.vb.srl.isRefreshing)
            Thread.sleep(200)
            assertEquals(before, pageRequests())
        }
    }

    @Test
    fun tappingAnItemOpensDetailWithItsFullUrl() {
        launch(pages = 1).onActivity { activity ->
            val adapter = activity.vb.rv.adapter as WallpaperAdapter
            waitUntil("page 1") { adapter.data.size == 3 }
            // Position 2 is the third item, so its URL must end in /images/3.png.
            activity.vb.rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
            assertEquals("com.example.wallpaper.ui.detail.DetailActivity", started.component!!.className)
            assertEquals(server!!.url + "/images/3.png", started.getStringExtra("url"))
            // The extra is an absolute URL on the loopback server, not a bare path.
            assertTrue(started.getStringExtra("url")!!.startsWith("http://127.0.0.1:"))
        }
    }

    /** Pulls the list down: runs the refresh listener the activity set, as the gesture does. */
    private fun refresh(srl: SwipeRefreshLayout) {
        // Set first so the spinner is showing, which lets the assertions see the listener clear
        // it.
        srl.isRefreshing = true
        // mListener is SwipeRefreshLayout's private field holding the listener the activity
        // registered; reading it by reflection depends on that field name.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
