package unnamed

import com.hyprmx.android.sdk.consent.ConsentStatus

/**
 * Re-initializes the SDK on another core script when the running one asks for it (implemented by
 * [RollbackController]).
 */
interface RollbackHandler {
    /** Back to the stored core script. */
    suspend fun onRollback(hyprMXController: HyprMXController, consentStatus: ConsentStatus): ViewState

    /** Onto the core script downloaded from [fallbackCoreUrl], within [initTimeout] seconds. */
    suspend fun initWithTimeout(
        fallbackCoreUrl: String,
        hyprMXController: HyprMXController,
        consentStatus: ConsentStatus,
        initTimeout: Long
    ): ViewState
}
