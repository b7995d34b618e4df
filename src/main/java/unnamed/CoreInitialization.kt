/*
 * Builds the SDK controller through the instance's factory, runs its core initialization, and
 * records the outcome on the shared HyprMXImpl state: core, initFailedRecently and the
 * initialization listener. On failure the core is dropped. A coroutine on the instance's scope
 * then clears initFailedRecently after INIT_RETRY_DELAY_MILLIS (30,000 ms), so later initialize
 * calls are tried again.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun createAndInitializeCore(
    hyprMX: HyprMXImpl,
    appContext: Context,
    appId: String,
    userId: String,
    consentStatus: ConsentStatus
) {
    // The application context is passed, so no Activity is given to the controller.
    val context = appContext.applicationContext
    hyprMX.core = hyprMX.factory.createController(
        context,
        appId,
        userId,
        consentStatus
    )
    // A null controller ends here with no listener callback and no retry.
    val core = hyprMX.core ?: return
    // initializeCore receives null. If it throws, neither the fields nor the listener are touched,
    // and the freshly created controller stays in hyprMX.core.
    val result = core.initializeCore(null)

    // Initialized swaps in the core it carries, while Succeeded keeps the one just created.
    when (result) {
        is HyprMXController.InitResult.Initialized -> {
            hyprMX.core = result.controller
            hyprMX.initFailedRecently = false
            hyprMX.initializationListener?.initializationComplete()
        }
        is HyprMXController.InitResult.Succeeded -> {
            hyprMX.core = core
            hyprMX.initFailedRecently = false
            hyprMX.initializationListener?.initializationComplete()
        }
        is HyprMXController.InitResult.Failed -> {
            // On failure the core is cleared and the flag set, and a retry is launched before the
            // listener is told.
            hyprMX.core = null
            hyprMX.initFailedRecently = true
            // The reset runs on hyprMX.scope, so cancelling that scope before the 30 seconds pass
            // leaves the flag set.
            hyprMX.scope.launch { clearInitFailedAfterDelay(hyprMX) }
            hyprMX.initializationListener?.initializationFailed()
        }
    }
}

/**
 * How long after a failed initialization further initialize calls are answered with the failure
 * instead of being tried again.
 */
private const val INIT_RETRY_DELAY_MILLIS = 30_000L

/**
 * Ends the wait after a failed initialization, so the next initialize call is tried again.
 */
private suspend fun clearInitFailedAfterDelay(hyprMX: HyprMXImpl) {
    delay(INIT_RETRY_DELAY_MILLIS)
    hyprMX.initFailedRecently = false
}
