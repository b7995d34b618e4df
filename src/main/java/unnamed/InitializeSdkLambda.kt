package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun InitializeSdkLambda(
    google: HyprMXImpl,
    appContext: Context,
    appId: String,
    userId: String,
    consentStatus: ConsentStatus
) {
    // The application context is passed, so no Activity is given to the controller.
    val context = appContext.applicationContext
    google.core = google.factory.createController(
        context,
        appId,
        userId,
        consentStatus
    )
    // A null controller ends here with no listener callback and no retry.
    val core = google.core ?: return
    val result = core.initializeCore(null)

    // Initialized swaps in the core it carries, while Succeeded keeps the one just created.
    when (result) {
        is HyprMXController.InitResult.Initialized -> {
            google.core = result.controller
            google.initFailedRecently = false
            google.initializationListener?.initializationComplete()
        }
        is HyprMXController.InitResult.Succeeded -> {
            google.core = core
            google.initFailedRecently = false
            google.initializationListener?.initializationComplete()
        }
        is HyprMXController.InitResult.Failed -> {
            // On failure the core is cleared and the flag set, and a retry is launched before the
            // listener is told.
            google.core = null
            google.initFailedRecently = true
            google.scope.launch { retryInitialization(google) }
            google.initializationListener?.initializationFailed()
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
private suspend fun retryInitialization(google: HyprMXImpl) {
    delay(INIT_RETRY_DELAY_MILLIS)
    google.initFailedRecently = false
}
