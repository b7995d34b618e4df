// Stand-in for the ad SDK's banner size type (not served): the fixed IAB sizes plus a custom size, in dp.
package com.hyprmx.android.sdk.banner

sealed class HyprMXBannerSize(val width: Int, val height: Int) {

    object HyprMXAdSizeShort : HyprMXBannerSize(300, 50)
    object HyprMXAdSizeBanner : HyprMXBannerSize(320, 50)
    object HyprMXAdSizeMediumRectangle : HyprMXBannerSize(300, 250)
    object HyprMXAdSizeLeaderboard : HyprMXBannerSize(728, 90)
    object HyprMXAdSizeSkyScraper : HyprMXBannerSize(160, 600)
    class HyprMXAdSizeCustom(width: Int, height: Int) : HyprMXBannerSize(width, height)

    /** The size as the script reads it, with the same keys as the banner's actual size. */
    fun toMap(): Map<String, Any> = mapOf(
        "width" to width,
        "height" to height
    )
}
