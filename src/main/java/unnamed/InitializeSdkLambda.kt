package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.launch

private suspend fun InitializeSdkLambda(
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
            google.core = result.core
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
