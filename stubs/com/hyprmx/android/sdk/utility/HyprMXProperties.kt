// Stand-in for the HyprMX SDK's properties holder (not served): the base URL of the ad service.
package com.hyprmx.android.sdk.utility

object HyprMXProperties {
    /** Root of the ad service's web endpoints; the callers append their paths to it. */
    @JvmStatic
    var baseUrl: String = "https://live.hyprmx.com"
}
