// Stand-in for the HyprMX SDK's VAST video ad controller (not served): the plain base controller
// plus the dispatcher and the video adapter it was handed; the rest of what it is handed is ignored.
// Shown, it plays the ad's cached media file with a countdown and a skip button, runs the SDK's
// PlaybackProgressPoller and VastProgressUpdater while it plays, sends the ad's tracking pixels
// (VastTrackingSender) and the Open Measurement media events (OmAdSessionController) at their
// moments, and finishes the measurement when the activity is destroyed.
package com.hyprmx.android.sdk.activity

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import unnamed.ActivityResultListener
import unnamed.AdInfo
import unnamed.CacheControllerProvider
import unnamed.EventPublisher
import unnamed.MediaEvents
import unnamed.NetworkMonitorInterface
import unnamed.OmAdSessionController
import unnamed.PlaybackProgressPoller
import unnamed.SdkGlobals
import unnamed.VastProgressUpdater
import unnamed.VastTrackingSender
import unnamed.VideoTrackingDelegate

class HyprMXVastViewController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    ad: AdInfo,
    val dispatcher: CoroutineDispatcher,
    offerConfig: Any?,
    vastPlayer: Any?,
    viewControllerListener: HyprMXBaseViewController.a,
    private val vastData: CacheControllerProvider,
    activityResultListener: ActivityResultListener,
    adUnitData: Any?,
    eventTracker: EventPublisher,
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
    val C = ProgressReport { duration, position -> onProgress(duration, position) }

    private var tracker: VastTrackingSender? = null
    private var media: MediaEvents? = null
    private var quartilesSent = 0

    /** Shows the video and starts playing the cached media file. */
    override fun a(activity: AppCompatActivity) {
        super.a(activity)
        val cache = vastData.getCacheController()
        val vastAd = cache.getAd(ad.id).parseVastAd() ?: return
        val tracker = VastTrackingSender(vastAd, SdkGlobals.instance.controller!!.applicationModule.networkController)
        val om = omController?.let { OmAdSessionController(it.partner, it.omSdkScript ?: "", vastAd, "", threadAssert) }
        val skip = SkipButton(activity, vastAd.durations.skipSeconds.toInt(), threadAssert)
        skip.g = SkipButton.Listener {}
        skip.setOnClickListener {
            scope.launch { media?.notifySkip(); tracker.fireSkip() }
            n.onClose()
        }
        F = skip
        U().addView(player)
        U().addView(countdown.d)
        U().addView(skip)
        om?.setAdView(player)
        this.tracker = tracker
        media = om?.createMediaEvents(vastAd.durations.duration / 1000f)
        player.setOnCompletionListener {
            scope.launch { media?.notifyComplete(); tracker.fireComplete() }
            n.onPayoutComplete()
        }
        player.setVideoPath(cache.findAssetForAd(ad.id)?.localFilePath)
        player.start()
        scope.launch { media?.notifyStart(); tracker.fireImpressions(); tracker.fireStart() }
        activity.lifecycleScope.launch { PlaybackProgressPoller(this@HyprMXVastViewController)() }
        activity.lifecycleScope.launch { VastProgressUpdater(this@HyprMXVastViewController).updateLoop() }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) om?.finishSession()
        })
    }

    /** Sends the quartile pixels and media events the playback [position] has passed. */
    private fun onProgress(duration: Int, position: Int) {
        val tracker = tracker ?: return
        while (quartilesSent < 3 && duration > 0 && position * 4 >= duration * (quartilesSent + 1)) {
            when (++quartilesSent) {
                1 -> scope.launch { media?.notifyFirstQuartile(); tracker.fireFirstQuartile() }
                2 -> scope.launch { media?.notifyMidpoint(); tracker.fireMidpoint() }
                else -> scope.launch { media?.notifyThirdQuartile(); tracker.fireThirdQuartile() }
            }
        }
    }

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

    /** The latest playback progress, in milliseconds; each update is passed on to [onUpdate]. */
    class ProgressReport(private val onUpdate: (duration: Int, position: Int) -> Unit = { _, _ -> }) {
        var duration = 0
            private set
        var position = 0
            private set

        fun updateProgress(duration: Int, position: Int) {
            this.duration = duration
            this.position = position
            onUpdate(duration, position)
        }
    }

    private companion object {
        /** A time pattern applied to a millisecond count (as a UTC date) rather than to a date. */
        fun utcFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
