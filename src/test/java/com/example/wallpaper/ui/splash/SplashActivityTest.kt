/*
 * Launches the app's launcher intent under Robolectric and checks that SplashActivity's start
 * label stays invisible until its countdown ends on the main looper. The looper is advanced in two
 * steps, 2,900 ms and then 200 ms, so the label must appear after 2.9 s and no later than 3.1 s of
 * looper time.
 */
package com.example.wallpaper.ui.splash

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @After
    fun tearDown() {
        // Stops the global Koin context so the next test's application can start its own.
        stopKoin()
    }

    @Test
    fun launcherIntentStartsSplashAndShowsStartLabelWhenCountdownEnds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The manifest must route the launcher intent to SplashActivity; the !! fails the test if
        // the package has no launcher activity.
        val launch: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<SplashActivity>(launch).use { scenario ->
            scenario.onActivity { activity ->
                val start = activity.vb.tvStart
                assertEquals(View.INVISIBLE, start.visibility)
                ShadowLooper.idleMainLooper(2_900, TimeUnit.MILLISECONDS)
                assertEquals(View.INVISIBLE, start.visibility)
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
                assertEquals(View.VISIBLE, start.visibility)
            }
        }
    }
}
