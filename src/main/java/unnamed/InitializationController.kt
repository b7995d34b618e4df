/*
 * Runs SDK initialization by handing control to JavaScript and suspending until the script reports
 * a result. runInitialization stores the delegator and the caller's continuation, registers this
 * object as an engine listener, creates the script-side InitializationController and calls
 * initialize. Success, error, failure and update callbacks all end in completeInitialization,
 * which resumes the stored continuation once and unregisters the listener. reportUpgradeFailed
 * reuses the same continuation slot and waits for the script's next result. The other callbacks
 * launch their work on this controller's named scope.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.utility.HyprMXProperties
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class InitializationController(
    val jsEngine: JsEngine,
    val errorCaptureController: ClientErrorController,
    val context: Context,
    scope: CoroutineScope
) : SdkBridgeApi,
    SdkBridgeApi.SdkCallbacks,
    JsInitListener,
    CoroutineScope {
    /**
     * The passed scope plus a name; coroutineContext delegates here, so every launch in the
     * callbacks runs in it.
     */
    val scope = scope + CoroutineName("InitializationController")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        // Runs at construction, so the script can reach this object before any initialization
        // starts.
        jsEngine.setGlobal("HYPRInitListener", this)
    }

    /**
     * The single waiting caller, or null when nobody waits; completeInitialization treats null as
     * a duplicate result.
     */
    var continuation: Continuation<InitializationResult>? = null
    lateinit var initializationDelegator: InitializationDelegator

    override suspend fun runInitialization(initializationDelegator: InitializationDelegator): InitializationResult =
        suspendCoroutine { continuation ->
            this@InitializationController.initializationDelegator = initializationDelegator
            // Stored before the script is evaluated, so a callback fired during evaluation finds
            // it.
            this@InitializationController.continuation = continuation

            val url = URL(HyprMXProperties.baseUrl)
            // URL.port is -1 when the base URL has no explicit port: a base URL on port 8080 gives
            // "host:8080", one without a port gives just the host.
            val host = if (url.port != -1) "${url.host}:${url.port}" else url.host

            jsEngine.addListener(this@InitializationController)
            // The host is placed inside a double-quoted JavaScript string literal.
            jsEngine.insertGlobalConstant("HYPRInitializationController", "new InitializationController(\"$host\")")
            jsEngine.evaluate("HYPRInitializationController.initialize();")
        }

    override fun initializationSuccessWithPlacements(placementsJsonString: String, sharedJsVersion: Int) {
        // If there is no global controller the version is dropped, but initialization still
        // completes.
        SdkGlobals.instance.controller?.sharedJsVersion = sharedJsVersion
        completeInitialization(InitializationResult.Success(placementsJsonString))
    }

    override fun initializationError(error: String) {
        completeInitialization(InitializationResult.Error(error))
    }

    override suspend fun reportUpgradeFailed(): InitializationResult =
        suspendCoroutine { continuation ->
            val errorMessage = "Could not go to the new version"
            HyprMXLog.e(errorMessage)
            // Replaces the slot cleared by the earlier completion, so the script's next result
            // resumes this call.
            this@InitializationController.continuation = continuation
            errorCaptureController.sendClientError(ErrorType.HYPRErrorTypeSDKInternalError, errorMessage, 4)
            jsEngine.evaluate("HYPRInitializationController.javascriptUpgradeFailed('$errorMessage');")
        }

    // Resumes the pending initialization once; later results are reported and ignored.
    fun completeInitialization(result: InitializationResult) {
        val continuation = continuation
        if (continuation == null) {
            errorCaptureController.sendClientError(ErrorType.HYPRErrorTypeSDKInternalError, "Initialization received complete already. Ignoring ${result.javaClass.simpleName}", 4)
        } else {
            // Cleared before resuming, so a result arriving during or after resume takes the
            // duplicate branch.
            this@InitializationController.continuation = null
            continuation.resume(result)
            jsEngine.removeListener(this@InitializationController)
        }
    }

    override fun initializationFailed(error: String) {
        // Any error text containing "406", such as "HTTP 406", yields Rejected; all other text
        // becomes an Error carrying it.
        if (error.contains("406")) {
            completeInitialization(InitializationResult.Rejected)
        } else {
            completeInitialization(InitializationResult.Error(error))
        }
    }

    override fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String) {
        // initializationDelegator is lateinit and set only by runInitialization, so this launch throws if
        // runInitialization has not run.
        launch { initializationDelegator.initOpenMeasurement(omSdkUrl, omPartnerName, omApiVersion) }
    }

    override fun setEnableAllLogs(enabled: Boolean) {
        launch { HyprMXLog.setAllLoggingEnabled(context, enabled) }
    }

    override fun setSharingEndpoint(sharingEndpoint: String) {
        launch { initializationDelegator.setSharingEndpoint(sharingEndpoint) }
    }

    override fun updateJavascript(url: String, version: Int, sharedJsVersion: Int) {
        HyprMXLog.d("updateJavascript to version $version")
        // The version is only logged; the result carries the script URL and shared version.
        completeInitialization(InitializationResult.Upgrade(url, sharedJsVersion))
    }
}
