// Stand-in for the HyprMX SDK's VAST video ad controller (not served): the plain base controller
// plus the dispatcher and the video adapter it was handed; the rest of what it is handed is ignored.
package com.hyprmx.android.sdk.activity

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import unnamed.ActivityResultListener
import unnamed.AdInfo
import unnamed.CacheControllerProvider
import unnamed.EventPublisherContract
import unnamed.NetworkMonitorInterface
import unnamed.VideoTrackingDelegate

class HyprMXVastViewController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    ad: AdInfo,
    val dispatcher: CoroutineDispatcher,
    offerConfig: Any?,
    vastPlayer: Any?,
    viewControllerListener: HyprMXBaseViewController.a,
    vastData: CacheControllerProvider,
    activityResultListener: ActivityResultListener,
    adUnitData: Any?,
    eventTracker: EventPublisherContract,
    val viewAdapter: VideoTrackingDelegate,
    powerSaveMode: PowerSaveModeListener,
    scope: CoroutineScope,
    threadAssert: ThreadAssert,
    webViewSettings: Any?,
    networkMonitor: NetworkMonitorInterface,
    vastConfigData: Any?,
    uiComponents: Any?,
    timeoutTimer: Any?
) : HyprMXBaseViewController(
    activity, savedInstanceState, ad, viewControllerListener, activityResultListener,
    powerSaveMode, threadAssert, scope, networkMonitor
) {

    private val player by lazy { VideoView(activity) }

    /** The video player. */
    fun g0(): VideoView = player

    private val countdown by lazy { CountdownView(activity) }

    /** The countdown of the video's time left. */
    fun d0(): CountdownView = countdown

    /** The skip button; null while the ad shows none. */
    var F: SkipButton? = null

    /** Receives the playback progress. */
    val C = ProgressReport()

    /** Shows the time left as m:ss in [d], formatted by [e] from milliseconds. */
    class CountdownView(context: Context) {
        val d = TextView(context)
        val e = utcFormat("m:ss")
    }

    /**
     * The skip button. [b] is the skip offset in milliseconds; [e] and [f] are the latest
     * position and time left; [g] is told once skipping becomes possible; [h] is set once the
     * button was hidden, [i] once skipping became possible and [j] when the button was visible
     * then; [k] formats whole seconds from milliseconds for [d].
     */
    class SkipButton(context: Context, val b: Int, val c: ThreadAssert) : FrameLayout(context) {
        val d = TextView(context).also { addView(it) }
        var e = 0
        var f = 0
        var g: Listener? = null
        var h = false
        var i = false
        var j = false
        val k = utcFormat("s")

        fun interface Listener {
            fun a()
        }
    }

    /** The latest playback progress, in milliseconds. */
    class ProgressReport {
        var duration = 0
            private set
        var position = 0
            private set

        fun updateProgress(duration: Int, position: Int) {
            this.duration = duration
            this.position = position
        }
    }

    private companion object {
        /** A time pattern applied to a millisecond count (as a UTC date) rather than to a date. */
        fun utcFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
