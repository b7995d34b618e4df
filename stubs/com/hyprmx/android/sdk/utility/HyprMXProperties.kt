// Stand-in for the HyprMX SDK's properties holder (not served): the base URL of the ad service.
package com.hyprmx.android.sdk.utility

object HyprMXProperties {
    /** The system property that points the ad service at another host (e.g. the stand-in ad server). */
    const val PROP_BASE_URL = "hyprmx.base.url"

    private var assigned: String? = null

    /**
     * Root of the ad service's web endpoints; the callers append their paths to it. The real
     * service's host is not known here, so the default is a placeholder.
     */
    @JvmStatic
    var baseUrl: String
        get() = assigned ?: System.getProperty(PROP_BASE_URL)?.takeIf { it.isNotBlank() } ?: "https://ads.example"
        set(value) { assigned = value }
}
