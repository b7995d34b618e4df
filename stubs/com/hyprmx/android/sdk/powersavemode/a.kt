// Stand-in for the HyprMX SDK's power-save-mode listener type (not served): tells whether battery saver is on.
package com.hyprmx.android.sdk.powersavemode

interface a {
    /** True while the device's battery saver (power save mode) is on. */
    val isPowerSaveModeEnabled: Boolean

    /** Stops following the system's power-save changes. */
    fun release()
}
