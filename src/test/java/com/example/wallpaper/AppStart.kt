/*
 * Drives a full launch flow as a single Robolectric test and writes PNG screenshots. The server
 * starts first and stops in finally, so it is shut down even when launching or drawing fails. The
 * splash is idled for three seconds of looper time, captured, and its start button clicked; the
 * activity it would start is read from the shadow and launched as MainActivity, which gets about
 * five seconds before the second capture.
 */
package com.example.wallpaper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.ui.main.MainActivity
import com.example.wallpaper.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import wallpaperserver.WallpaperServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app in Robolectric (its host here) from the manifest's launcher intent, on the
 * stand-in wallpaper server, and saves screenshots under target/: the splash screen once its
 * countdown ends, then the wallpaper grid it opens. Not part of the test run; the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = WallpaperServer().start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            // !! fails the test at once if the manifest declares no launcher activity.
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            ActivityScenario.launch<SplashActivity>(launch).use { scenario ->
                scenario.onActivity { splash ->
                    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
                    screenshot(splash, "splash.png")
                    // Under Robolectric the click only records the started intent; nothing opens
                    // until the next lines read it and launch it.
                    splash.vb.tvStart.performClick()
                    val next = shadowOf(splash).nextStartedActivity
                    ActivityScenario.launch<MainActivity>(next).use { main ->
                        repeat(50) { Thread.sleep(100); ShadowLooper.idleMainLooper() }
                        // The fifty rounds of 100 ms sleep and looper idle above give background
                        // loads about five seconds before this capture.
                        main.onActivity { screenshot(it, "main.png") }
                    }
                }
            }
        } finally {
            // Runs even when a launch or screenshot throws, so no server outlives the test.
            server.stop()
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the decor view has not been laid
        // out and reports a width or height of 0.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, one level up; mkdirs creates it if
        // missing, and an existing file of the same name is overwritten.
        File("../target").apply { mkdirs() }.resolve(name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/$name")
    }
}
