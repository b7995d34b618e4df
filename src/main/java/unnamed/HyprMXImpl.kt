/*
 * Implements the public HyprMX interface by forwarding each call to a HyprMXController held in
 * core, and returns fallbacks when no controller exists: NOT_INITIALIZED, an invalid placement,
 * empty sets or maps, or a null token. The initialize method checks the OS version and the system
 * webview first. If initFailedRecently is set, it reports failure again after a delay. Otherwise
 * it cancels earlier coroutines, destroys the old controller and passes this object to
 * createAndInitializeCore on the main thread. The controller, the mediation settings and the audio
 * listener are mirrored into SdkGlobals.instance. All coroutines run in scope, which is bound to
 * the injected job.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The public HyprMX APIs.  Calls are forwarded to the internal controller.
 */
class HyprMXImpl(
    internal val factory: ControllerFactory = DefaultControllerFactory(),
    private val job: Job = SupervisorJob(),
    sytemWebViewAvailability: WebViewAvailabilityChecker = WebViewPackageChecker(),
    hyprMXMediation: MediationInfo = MediationInfo()
) : HyprMXIf {

    /**
     * Null until a controller is assigned; every forwarding method below treats null as not
     * initialized.
     */
    var core: HyprMXController? = null
        internal set(value) {
            field = value
            // Parts built without a reference to this object reach the controller through here.
            SdkGlobals.instance.controller = value
        }

    override val initializationState: HyprMXState
        get() = core?.state ?: HyprMXState.NOT_INITIALIZED

    /**
     * Assigned inside the launched coroutine of a full initialize, so the delayed failure in the
     * recently-failed branch reaches the listener stored by an earlier call, not the one just
     * passed.
     */
    internal var initializationListener: HyprMXIf.HyprMXInitializationListener? = null

    internal var initFailedRecently = false

    private var testMode: Boolean = false

    private var audioAdListener: HyprMXIf.HyprMXAudioAdListener? = null

    private val webViewAvailability: WebViewAvailabilityChecker = sytemWebViewAvailability

    private val mediation: MediationInfo = hyprMXMediation.also {
        // Device parameters (ParameterControllerImpl) read the publisher's mediation settings through here.
        SdkGlobals.instance.mediation = it
    }

    /**
     * Because the job is shared, job.cancelChildren() in initialize cancels every coroutine
     * launched here, and with the default SupervisorJob one failing child does not cancel its
     * siblings.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + job)

    override fun getPlacement(placementName: String): Placement {
        // A lookup is still tried before initialization completes; only a warning is logged.
        core?.let { core ->
            if (core.state != HyprMXState.INITIALIZATION_COMPLETE) {
                HyprMXLog.w("HyprMX is not initialized.  Please call HyprMX.initialize and wait for HyprMXInitializationListener.setInitializationComplete to proceed")
            }

            core.applicationModule.placementController.getPlacement(placementName)?.let {
                return it
            }
        }
        // Callers never get null: an unknown name or a missing controller yields an INVALID
        // placement that keeps the requested name.
        return AdPlacement(EmptyPlacementDelegate(), PlacementType.INVALID, placementName)
    }

    override val placements: Set<Placement>
        get() = core?.applicationModule?.placementController?.placements ?: emptySet()

    suspend fun fetchPlacementStatuses(): Map<String, Boolean> {
        return core?.applicationModule?.cacheController?.checkAdsReady() ?: emptyMap()
    }

    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consent: ConsentStatus,
        inTestMode: Boolean,
        listener: HyprMXIf.HyprMXInitializationListener?
    ) {
        this.testMode = inTestMode
        // These checks run before any listener is stored, so the listener passed here is told of
        // failure directly and synchronously.
        if (isBeforeOreo()) {
            HyprMXLog.e("HyprMX requires Android OS version API 26 or newer. SDK disabled.")
            listener?.initializationFailed()
            return
        }

        if (!webViewAvailability.isWebViewAvailable(context)) {
            HyprMXLog.e("HyprMX requires a system webview be enabled.  Please enable your system webview.")
            listener?.initializationFailed()
            return
        }

        // These checks run after the OS and webview checks, so null ids on an unsupported device
        // report failure instead of throwing IllegalStateException.
        checkNotNull(userId) { "userId must be non-null." }
        checkNotNull(distributorId) { "distributorId must be non-null." }

        if (initFailedRecently) {
            // A recent initialization failed; report the failure again after a short wait.
            scope.launch {
                delay(1000)
                HyprMXLog.i("HyprMX Initialization Failed recently, please wait before trying again.")
                initializationListener?.initializationFailed()
            }
        } else {
            // Cancel any coroutines still running from a previous initialize call.
            job.cancelChildren()

            scope.launch {
                HyprMXLog.setup(context)
                initializationListener = listener
                // The old controller is destroyed before a new one is built, so two controllers
                // never live at once.
                core?.destroy()
                withContext(Dispatchers.Main) {
                    createAndInitializeCore(this@HyprMXImpl, context, distributorId, userId, consent)
                }
            }
        }
    }

    override fun sessionToken(): String? {
        // The result is null when core is null, and false only when a controller exists but has
        // not finished initializing.
        val initialized = core?.let { core ->
            if (core.state != HyprMXState.INITIALIZATION_COMPLETE) {
                HyprMXLog.w("HyprMX is not initialized.  Please call HyprMX.initialize and wait for HyprMXInitializationListener.setInitializationComplete to proceed")
                false
            } else {
                true
            }
        }

        // With a null result, the else branch runs and core?. gives null, so a missing controller
        // returns null without logging.
        if (initialized == false) {
            HyprMXLog.e("HyprMX needs to be initialized before retrieving session token")
        } else {
            // Any Exception from token generation is logged and turned into null.
            return try {
                core?.biddingController?.generateSessionToken()
            } catch (e: Exception) {
                HyprMXLog.e("There was an error generating the session token")
                null
            }
        }

        return null
    }

    override fun setConsentStatus(consentStatus: ConsentStatus) {
        core?.applicationModule?.consentController?.onConsentStatusChanged(consentStatus)
    }

    override fun setMediationProvider(mediationProvider: String?, mediationVersion: String?, adapterVersion: String?) {
        // Each value is written into the shared MediationInfo object, so later readers see the new
        // values even though the object stays the same.
        mediation.mediationProvider = mediationProvider
        mediation.mediationVersion = mediationVersion
        mediation.adapterVersion = adapterVersion
    }

    override fun setUnityVersion(unityVersion: String?) {
        mediation.unityVersion = unityVersion
    }

    /**
     * Uses unknown consent and turns test mode off.
     */
    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        listener: HyprMXIf.HyprMXInitializationListener?
    ) {
        initialize(context, distributorId, userId, ConsentStatus.CONSENT_STATUS_UNKNOWN, false, listener)
    }

    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consent: ConsentStatus,
        listener: HyprMXIf.HyprMXInitializationListener?
    ) {
        initialize(context, distributorId, userId, consent, false, listener)
    }

    override fun setAudioAdListener(listener: HyprMXIf.HyprMXAudioAdListener?) {
        audioAdListener = listener
        // Also stored globally, so components without a reference to this object can reach the
        // listener.
        SdkGlobals.instance.audioAdListener = listener
    }
}
