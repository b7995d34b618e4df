// Stand-in for the HyprMX SDK's public error codes (not served): the codes the project's code uses.
package com.hyprmx.android.sdk.core

enum class HyprMXErrors {
    NO_FILL,
    UNKNOWN,
    DISPLAY_ERROR,
    PLACEMENT_DOES_NOT_EXIST
}
