// Stand-in for the HyprMX SDK's public placement types (not served).
package com.hyprmx.android.sdk.placement

enum class PlacementType {
    INVALID,
    INTERSTITIAL,
    REWARDED
}
