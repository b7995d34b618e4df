// Stand-in for the HyprMX SDK's public placement interface (not served): the members AdPlacement implements.
package com.hyprmx.android.sdk.placement

import com.hyprmx.android.sdk.core.HyprMXErrors

interface Placement {
    var type: PlacementType
    val name: String

    fun isAdAvailable(): Boolean
    fun loadAd()
    fun loadAdWithBidResponse(bidResponse: String): Boolean
    fun setPlacementListener(listener: PlacementListener?): Placement
    fun showAd()

    /** Told about a placement's ad lifecycle. */
    interface PlacementListener {
        fun onAdAvailable(placement: Placement)
        fun onAdNotAvailable(placement: Placement)
        fun onAdExpired(placement: Placement)
        fun onAdStarted(placement: Placement)
        fun onAdClosed(placement: Placement, finished: Boolean)
        fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors)
    }
}
