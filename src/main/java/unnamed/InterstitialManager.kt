/*
 * A process-wide singleton whose one field, pendingDone, also serves as the on-screen flag:
 * showInterstitial sets it just before showing, and onInterstitialFinished clears it and runs the
 * action.
 */
package unnamed

import android.app.Activity

/**
 * Shows the app's interstitial (loaded by [AdLoader]) before an action: [showInterstitial] runs the
 * action when the ad closes, or at once when no ad can be shown.
 */
object InterstitialManager {
    /** The action waiting for the interstitial on screen; null when none is showing. */
    private var pendingDone: (() -> Unit)? = null

    /** True when an interstitial is loaded and none is on screen. */
    fun isInterstitialReady(): Boolean =
        pendingDone == null && AdLoader.interstitialPlacement()?.isAdAvailable() == true

    fun showInterstitial(activity: Activity, onDone: () -> Unit) {
        val placement = AdLoader.interstitialPlacement()
        // A finishing activity, an ad already on screen or no loaded ad each skip the ad, and
        // onDone runs once, right away.
        if (activity.isFinishing || pendingDone != null || placement == null || !placement.isAdAvailable()) {
            // Nothing to show now; make sure one is on its way for next time.
            AdLoader.loadInterstitial()
            onDone()
            return
        }
        // Set before showAd, so a finish reported during showAd still finds the action.
        pendingDone = onDone
        placement.showAd()
    }

    /** Told by AdLoader when the interstitial closed or failed to display; runs the waiting action once. */
    internal fun onInterstitialFinished() {
        val done = pendingDone ?: return
        // Cleared before done runs, so a showInterstitial called from inside done is not refused
        // as busy.
        pendingDone = null
        done()
    }
}
