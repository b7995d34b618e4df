/*
 * Each of up to 1500 rounds idles the main looper for 10 ms, checks the condition, then sleeps 40
 * ms, so a wait fails after roughly 75 seconds.
 */
package com.example.wallpaper

import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper until [condition] holds, while background threads (HTTP, Glide) work. */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(1500) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        if (condition()) return
        Thread.sleep(40)
    }
    fail("timed out waiting for $what")
}
