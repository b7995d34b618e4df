// Stand-in for the HyprMX SDK's public rewarded-placement listener (not served).
package com.hyprmx.android.sdk.placement

interface RewardedPlacementListener : Placement.PlacementListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int)
}
