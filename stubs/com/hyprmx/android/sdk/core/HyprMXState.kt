// Stand-in for the HyprMX SDK's public initialization states (not served).
package com.hyprmx.android.sdk.core

enum class HyprMXState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZATION_FAILED,
    INITIALIZATION_COMPLETE
}
