/*
 * Recreates a HyprMXController to roll back or fall back the SDK core, and moves the existing ad
 * placements onto the new controller. onRollback rebuilds with no core script when storage allows
 * it, and otherwise reports a client error. initWithTimeout downloads a fallback core and then
 * reinitialize builds a controller from it, all under one time limit. Each path returns Active
 * with the new controller on success and Idle when the core fails to download or initialize.
 * initWithTimeout returns Closed on any exception.
 */
package unnamed

import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.withTimeout

/**
 * Handles initiating a HyprMXController for an upgrade/downgrade rollback
 *
 * @property networkController Used to make the downgrade request.
 * @property storageHelper Used to determine if a rollback can occur.
 */
class RollbackController(
    private val networkController: NetworkController,
    private val storageHelper: StorageHelper,
    private val errorCaptureController: ClientErrorController
) : RollbackHandler {

    /**
     * Handles an SDK rollback by reinitializing the HyprMXController.
     *
     * @param hyprMXController The current HyprMXController.
     * @return The resulting view state
     *
     */
    override suspend fun onRollback(
        hyprMXController: HyprMXController,
        consentStatus: ConsentStatus
    ): ViewState {
        HyprMXLog.v("Received SDK Rollback Message.")
        // A new controller is built only when canRollback is true; both branches below return, so
        // the error report is reached only otherwise.
        if (storageHelper.canRollback()) {
            val controller = HyprMXController(
                hyprMXController.applicationModule.context,
                hyprMXController.applicationModule.distributorId,
                hyprMXController.applicationModule.userId,
                consentStatus
            )
            // Passing null gives initializeCore no fallback script, unlike reinitialize.
            val initResult = controller.initializeCore(null)

            return if (initResult is HyprMXController.InitResult.Succeeded) {
                val existingAdObjects = hyprMXController.applicationModule.placementController
                // Each placement of the old controller gets the new controller as its delegate and
                // is added to the new controller's placement set; the cast requires that set to be
                // mutable at runtime.
                for (placementObject in existingAdObjects.placements) {
                    with(placementObject) {
                        placementDelegate = controller
                        (controller.applicationModule.placementController.placements as MutableSet<AdPlacement>).add(this)
                    }
                }
                ViewState.Active(controller)
            } else {
                // A failed init closes the new controller's JS engine before returning Idle, and
                // the old controller is left untouched.
                controller.applicationModule.jsEngine.close()
                ViewState.Idle
            }
        }
        errorCaptureController.sendClientError(
            hyprMXErrorType = ErrorType.HYPRErrorTypeSDKInternalError,
            errorMessage = "Rollback requested against base SDK",
            errorCode = 3
        )
        return ViewState.Idle
    }

    internal suspend fun fetchFallbackCore(fallbackCoreUrl: String, timeout: Long): JsUpgradeResult {
        // Build the request for the fallback core:
        val request = HttpRequest(timeout.toInt())
        // Only a DownloadResponse can succeed; any other response type counts as a failure.
        return when (val httpResponse = networkController.getRequest(fallbackCoreUrl, request)) {
            is HttpResponse.DownloadResponse -> {
                val body = httpResponse.body
                // For example, code 204 with a body succeeds, while 304, or 200 with a null body,
                // fails.
                if (httpResponse.code !in 200..299 || body == null) {
                    JsUpgradeResult.UpgradeFailure()
                } else {
                    JsUpgradeResult.UpgradeSuccess(newCoreJS = body)
                }
            }
            else -> {
                JsUpgradeResult.UpgradeFailure()
            }
        }
    }

    suspend fun reinitialize(
        fallbackCoreJS: String,
        hyprMXController: HyprMXController,
        consentStatus: ConsentStatus
    ): ViewState {
        val controller = HyprMXController(
            hyprMXController.applicationModule.context,
            hyprMXController.applicationModule.distributorId,
            hyprMXController.applicationModule.userId,
            consentStatus
        )
        // Follows the same steps as the success path of onRollback, but initializes the core from
        // the downloaded script.
        val initResult = controller.initializeCore(fallbackCoreJS)

        return if (initResult is HyprMXController.InitResult.Succeeded) {
            val existingAdObjects = hyprMXController.applicationModule.placementController
            for (placementObject in existingAdObjects.placements) {
                with(placementObject) {
                    placementDelegate = controller
                    (controller.applicationModule.placementController.placements as MutableSet<AdPlacement>).add(this)
                }
            }
            ViewState.Active(controller)
        } else {
            controller.applicationModule.jsEngine.close()
            ViewState.Idle
        }
    }

    override suspend fun initWithTimeout(
        fallbackCoreUrl: String,
        hyprMXController:
        HyprMXController,
        consentStatus: ConsentStatus,
        initTimeout: Long
    ): ViewState {
        return try {
            // initTimeout is in seconds: 5 becomes 5000 ms, which serves both as the overall
            // deadline and as the request timeout.
            withTimeout(initTimeout * 1000) {
                val result = fetchFallbackCore(fallbackCoreUrl, initTimeout * 1000)
                if (result !is JsUpgradeResult.UpgradeSuccess) {
                    ViewState.Idle
                } else {
                    reinitialize(
                        fallbackCoreJS = result.newCoreJS,
                        hyprMXController = hyprMXController,
                        consentStatus = consentStatus
                    ).let { postDownloadState ->
                        if (postDownloadState is ViewState.Active) {
                            // Only an Active state is passed through; any other state becomes
                            // Idle.
                            postDownloadState
                        } else {
                            ViewState.Idle
                        }
                    }
                }
            }
        } catch (ce: Exception) {
            // Any exception returns Closed, including the cancellation thrown when the time limit
            // is hit.
            ViewState.Closed
        }
    }
}
