/*
 * Shows an interstitial only if one is already loaded, and passes an empty completion callback, so
 * nothing runs after the ad closes.
 */
package unnamed

import android.app.Activity

/**
 * Called by ActivityTracker when the user comes back to the first (non-splash) screen from another
 * one of the app's screens: an interstitial that is loaded by then is shown; otherwise nothing
 * happens.
 */
object AppReturnHandler {
    @JvmStatic
    fun onReturnToFirstActivity(activity: Activity) {
        if (!InterstitialManager.isInterstitialReady()) return
        InterstitialManager.showInterstitial(activity) {}
    }
}
