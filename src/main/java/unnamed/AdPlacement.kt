package unnamed

import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.Placement.PlacementListener
import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * Every call is forwarded to the delegate by name. An INVALID type never reaches the delegate on
 * load or show; the listener is told instead.
 */
class AdPlacement(
    var placementDelegate: PlacementDelegate,
    override var type: PlacementType,
    override val name: String
) : Placement {

    /**
     * The placement base listener for the placement.
     */
    var placementListener: PlacementListener? = null
        private set

    /**
     * Is the ad for this [Placement] available.
     * @return true if there is an ad available, otherwise false.
     */
    override fun isAdAvailable(): Boolean {
        return placementDelegate.hasAd(name)
    }

    /**
     * Load an ad for this [Placement].
     */
    override fun loadAd() {
        // An INVALID placement reports not-available at once, with no request made. If no listener
        // is set, nothing is reported at all.
        if (type == PlacementType.INVALID) {
            HyprMXLog.e("loadAd was called on an invalid placement!")
            placementListener?.onAdNotAvailable(this)
        } else {
            placementDelegate.requestAd(name)
        }
    }

    /**
     * Load an ad for this [Placement] from a bid response.
     */
    override fun loadAdWithBidResponse(bidResponse: String): Boolean {
        // There is no INVALID check here; the result comes straight from the delegate.
        return placementDelegate.requestAd(name, bidResponse)
    }

    /**
     * Set the placement base listener, this listener is notified of events on the placement.
     */
    override fun setPlacementListener(listener: PlacementListener?): Placement {
        // Passing null removes the listener. Returning this allows calls to be chained.
        placementListener = listener
        return this
    }

    /**
     * Show the ad for this [Placement]. On an invalid placement the listener is told
     * that the ad started, failed to display and closed.
     */
    override fun showAd() {
        if (type == PlacementType.INVALID) {
            HyprMXLog.e("showAd called on an invalid placement!")
            // The order is start, display error, then closed with false. Listeners therefore see a
            // whole lifecycle even though nothing was shown.
            placementListener?.onAdStarted(this)
            placementListener?.onAdDisplayError(this, HyprMXErrors.PLACEMENT_DOES_NOT_EXIST)
            placementListener?.onAdClosed(this, false)
        } else {
            placementDelegate.presentAd(name)
        }
    }

    interface PlacementDelegate : PlacementBase {
        fun requestAd(placementName: String)
        fun hasAd(placementName: String): Boolean
        fun presentAd(placementName: String)
    }
}
