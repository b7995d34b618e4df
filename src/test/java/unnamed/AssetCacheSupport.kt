/*
 * Shared helpers for the SDK tests: they run suspend calls on the SDK scope, serve fixed responses
 * over loopback, locate cached asset files, and make the shadow device report storage space and
 * playable media. Tests call devicePlays with the same URLs they cache later, because the media
 * player info is keyed by the cached file's path.
 */
package unnamed

import android.os.Environment
import com.example.wallpaper.waitUntil
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

/** Runs [block] on the SDK's main scope while the main looper is idled, and returns its result. */
internal fun <T> ScriptHarness.call(block: suspend () -> T): T {
    // async only starts the block. waitUntil idles the main looper until the block completes, and
    // then await returns at once, rethrowing the block's exception if it failed.
    val result = sdk.scope.async { block() }
    waitUntil("SDK call") { result.isCompleted }
    return runBlocking { result.await() }
}

/** A loopback server answering each path from [routes]; other paths get 404. */
internal fun assetServer(routes: Map<String, () -> MockResponse>) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        // The route's lambda runs on every request, so each request gets a new MockResponse with a
        // fresh body.
        override fun dispatch(request: RecordedRequest) =
            routes[request.path]?.invoke() ?: MockResponse().setResponseCode(404)
    }
    start(InetAddress.getByName("127.0.0.1"), 0)
}

/** The disk cache file of a media asset (DiskAssetCache keys files by the md5 of the URL). */
internal fun ScriptHarness.assetFile(url: String) = File(app.cacheDir, "hyprmx_asset_cache/" + SdkUtils.md5(url))

/** This device has room, and the media player can open the cached file of [url]. */
internal fun ScriptHarness.devicePlays(vararg urls: String) {
    // Total, free and available block counts are all 100,000 for the data directory, so free-space
    // checks pass.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    urls.forEach {
        // Each cached file is registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(assetFile(it).absolutePath), ShadowMediaPlayer.MediaInfo(1000, 0))
    }
}

/** A 4 x 3 PNG image. */
internal fun png() = MockResponse().setBody(okio.Buffer().write(java.io.ByteArrayOutputStream().also {
    android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
}.toByteArray()))

/**
 * n bytes counting up from 0 and wrapping at the byte range, so the body is exactly n bytes long.
 */
internal fun bytes(n: Int) = MockResponse().setBody(okio.Buffer().write(ByteArray(n) { it.toByte() }))

/** [path] on the server, addressed by the loopback IP. */
internal fun MockWebServer.at(path: String) = "http://127.0.0.1:$port$path"
