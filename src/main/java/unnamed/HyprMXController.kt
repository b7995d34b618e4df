package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.Omid
import com.iab.omid.library.jungroup.adsession.Partner
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * HyprMx Controller. Coordinates SDK initialization, placements, ad presentation and Open Measurement.
 */
class HyprMXController(
    context: Context, distributorId: String, userId: String,
    consentStatus: ConsentStatus,
    val applicationModule: ApplicationModule) :
        ApplicationModule by applicationModule,
        AdPlacement.PlacementDelegate,
        PresentationDelegator,
        InitializationDelegator,
        BiddingController by applicationModule.biddingController,
        CoroutineScope by applicationModule.scope {

    /**
     * The default module is built from the application context, not the context passed in.
     */
    constructor(
        context: Context, distributorId: String, userId: String,
        consentStatus: ConsentStatus) :
            this(context, distributorId, userId, consentStatus,
                DefaultApplicationModule.create(context.applicationContext, distributorId, userId, consentStatus))

    lateinit var presentationController: PresentationListener.PresentationCallbacks

    lateinit var coreJS: String

    /**
     * The shared JS version the core script reported on a successful initialization.
     */
    var sharedJsVersion: Int = 0

    /**
     * The Open Measurement session made by initOpenMeasurement; null when none could be made.
     */
    var omSession: OmSession? = null
        private set

    private fun setOmSession(session: OmSession?) {
        omSession = session
    }

    /**
     * Starts as NOT_INITIALIZED and changes only through setState.
     */
    var state: HyprMXState = HyprMXState.NOT_INITIALIZED
        private set

    /**
     * A function call to the placement controller to request an ad.
     */
    override fun requestAd(placementName: String) {
        placementController.loadAd(placementName)
    }

    /**
     * Asks the core script to load the placement's ad from a bid response; true when it accepted
     * the request.
     */
    override fun requestAd(placementName: String, bidResponseData: String): Boolean =
        jsEngine.evaluateForResponse(
            "HYPRPlacementController.loadAdWithBidResponse(${JSONObject.quote(placementName)}, ${JSONObject.quote(bidResponseData)})"
        ) as? Boolean ?: false

    /**
     * A function call to the placement controller to determine if an ad is available.
     */
    override fun hasAd(placementName: String): Boolean {
        return placementController.isAdAvailable(placementName)
    }

    /**
     * Presents the ad for the given placement. If HyprMX is uninitialized, output a warning.
     */
    override fun presentAd(placementName: String) {
        // This only warns; presentation is still launched on the controller's scope.
        if (state !== HyprMXState.INITIALIZATION_COMPLETE) {
            HyprMXLog.w("HyprMX is not initialized.  Please call HyprMX.initialize and wait for HyprMXInitializationListener.setInitializationComplete to proceed")
        }
        // The cast throws ClassCastException if the controller returns any other Placement type.
        val placement = placementController.getPlacement(placementName) as AdPlacement

        launch {
            presentationController.notifyFullscreenAdShown(placement)
        }
    }

    override fun getPlacement(placementName: String): Placement {
        // This only warns; the placement is returned in any state.
        if (state !== HyprMXState.INITIALIZATION_COMPLETE) {
            HyprMXLog.w("HyprMX is not initialized.  Please call HyprMX.initialize and wait for HyprMXInitializationListener.setInitializationComplete to proceed")
        }

        return placementController.getPlacement(placementName)
    }

    /**
     * Loads the given or stored core JS, initializes (or upgrades) the SDK and stores an upgraded core.
     */
    suspend fun initializeCore(newCoreJs: String?): InitResult {
        setState(HyprMXState.INITIALIZING)
        presentationController =
            DefaultPresentationController(
                applicationModule, userId, errorCaptureController, context, jsEngine,
                this, powerSaveModeListener, threadAssert, scope
            )

        storageHelper.initialize()

        try {
            // A supplied core takes priority over the stored one (or the bundled one); a missing
            // file ends initialization as failed.
            coreJS = if (newCoreJs != null) newCoreJs else storageHelper.loadCache()
        } catch (e: FileNotFoundException) {
            HyprMXLog.e("Failed to find file exception: ${e.localizedMessage}")
            setState(HyprMXState.INITIALIZATION_FAILED)
            return InitResult.Failed
        }

        if (!jsEngine.evaluateScript(coreJS)) {
            HyprMXLog.e("There was a failure loading the shared JS")
            setState(HyprMXState.INITIALIZATION_FAILED)
            return InitResult.Failed
        }

        HyprMXLog.d("Shared JS successfully loaded")

        // AdLoadSequence runs on the main dispatcher, before consent, device info and preloading
        // run.
        withContext(Dispatchers.Main) { AdLoadSequence(this@HyprMXController).execute() }
        consentController.initConsentController()
        parameterController.refresh()
        preloadController.updateScreenSize()

        // A null newCoreJs means a stored core, which takes the full flow; a supplied core takes the
        // upgrade flow, where a rollback or a further upgrade counts as a failure.
        val initResult: InitResult = when (newCoreJs) {
            null -> initializeSdk()
            else -> upgradeSdk()
        }

        // The JS engine is flushed before returning on this path too.
        if (initResult is InitResult.Failed) {
            setState(HyprMXState.INITIALIZATION_FAILED)
            jsEngine.reset()
            return initResult
        }

        setState(HyprMXState.INITIALIZATION_COMPLETE)
        // Only a newly supplied core is written to disk, and only after initialization succeeds; a
        // core read from storage is not written back.
        if (newCoreJs == null) {
            jsEngine.reset()
            return initResult
        }

        HyprMXLog.d("writeCoreJSToFile")
        val saved = storageHelper.saveFile(newCoreJs)
        if (saved) {
            HyprMXLog.d("Successfully save update.")
        } else {
            HyprMXLog.e("There was a failure storing the core to disk")
            setState(HyprMXState.INITIALIZATION_FAILED)
            jsEngine.reset()
            return InitResult.Failed
        }

        jsEngine.reset()
        return initResult
    }

    /**
     * An active view state yields Initialized carrying its controller; anything else is a failure.
     */
    suspend fun rollbackCore(): InitResult {
        return when (val viewState = updateController.onRollback(this, consentStatus)) {
            is ViewState.Active -> InitResult.Initialized(viewState.controller)
            else -> InitResult.Failed
        }
    }

    fun setState(newState: HyprMXState) {
        HyprMXLog.d("Initialization Status transitioning from $state to $newState")
        state = newState
    }

    suspend fun destroy() {
        // The cache is cleared and closed on the IO dispatcher before the rest of teardown; the
        // scope is cancelled last.
        withContext(Dispatchers.IO) {
            cacheController.clearCache()
            cacheController.close()
        }

        listeners.forEach { listener ->
            listener.get()?.onSdkReInit()
        }
        listeners.clear()

        preferenceController.release()
        powerSaveModeListener.release()
        jsEngine.close()
        scope.cancel()
    }

    /**
     * Weak references let listeners be collected; cleared entries are skipped during destroy.
     */
    private val listeners = ArrayList<WeakReference<ViewAttachable>>()

    fun addListener(listener: ViewAttachable) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Malformed placement JSON is logged and swallowed, so the caller still reports Succeeded.
     */
    suspend fun loadPlacements(placementJSON: String) {
        try {
            placementController.updatePlacements(placementJSON, this)
        } catch (e: JSONException) {
            HyprMXLog.e("Exception parsing placements")
        }
    }

    /**
     * Any exception from the bridge or the follow-up calls becomes Failed here; upgradeSdk has no
     * such catch, so its exceptions reach the caller.
     */
    suspend fun initializeSdk(): InitResult {
        try {
            return when (val initializationResult = initializationController.runInitialization(this)) {
                is InitializationResult.Error -> InitResult.Failed
                is InitializationResult.Success -> { loadPlacements(initializationResult.placementsJsonString); InitResult.Succeeded }
                is InitializationResult.Rejected -> rollbackCore()
                is InitializationResult.Upgrade -> upgradeCore(initializationResult.url, initializationResult.sharedJsVersion.toLong())
            }
        } catch (e: Exception) {
            HyprMXLog.e("Exception initializing HyprMX: ${e.localizedMessage}")
            return InitResult.Failed
        }
    }

    suspend fun upgradeSdk(): InitResult {
        return when (val initializationResult = initializationController.runInitialization(this)) {
            is InitializationResult.Error -> { HyprMXLog.e("Initialization failed during upgrade."); InitResult.Failed }
            is InitializationResult.Success -> { loadPlacements(initializationResult.placementsJsonString); InitResult.Succeeded }
            is InitializationResult.Rejected -> { HyprMXLog.e("Rollback called during upgrade."); InitResult.Failed }
            is InitializationResult.Upgrade -> { HyprMXLog.e("Upgrade called during upgrade."); InitResult.Failed }
        }
    }

    /**
     * If the rollback handler does not return an active view state, this falls back to
     * initializationController.reportUpgradeFailed, and only a Success from it counts.
     */
    suspend fun upgradeCore(coreUrl: String, timeoutSeconds: Long): InitResult {
        return when (val viewState = updateController.initWithTimeout(coreUrl, this, consentStatus, timeoutSeconds)) {
            is ViewState.Active -> InitResult.Initialized(viewState.controller)
            else -> {
                when (val result = initializationController.reportUpgradeFailed()) {
                    is InitializationResult.Success -> {
                        loadPlacements(result.placementsJsonString)
                        InitResult.Succeeded
                    }
                    else -> InitResult.Failed
                }
            }
        }
    }

    /**
     * Activates the Open Measurement SDK and creates its session. Must be called on the main thread.
     */
    override fun initOpenMeasurement(omSdkUrl: String,
                                     omPartnerName: String,
                                     omApiVersion: String) {

        threadAssert.runningOnMainThread()
        threadAssert.runningOnMainThread()

        val activated =
            try {
                Omid.activate(context)
                true
            } catch (e: IllegalArgumentException) {
                HyprMXLog.e("Open Measurement SDK failed to activate with exception: ${e.localizedMessage}")
                false
            }

        // Session is null if activation fails or the partner cannot be created.
        val session =
            if (activated) {
                val partner =
                    try {
                        Partner.createPartner(omPartnerName, omApiVersion)
                    } catch (e: IllegalArgumentException) {
                        HyprMXLog.e("Error creating Open Measurement Partner with error: ${e.localizedMessage}")
                        null
                    }
                partner?.let {
                    OmSession(it, networkController, threadAssert,
                        omSdkUrl, context, scope, Dispatchers.IO)
                }

            } else {
                HyprMXLog.e("Open Measurement SDK failed to activate")
                null
            }

        session?.launch { session.initialize() }

        // Called even when the session is null.
        setOmSession(session)
    }

    override fun setSharingEndpoint(sharingEndpoint: String) {
        launch {
            eventController.setSharingEndpoint(sharingEndpoint)
        }
    }

    // The steps AdLoadSequence runs after the core script loads.
    fun saveEndpoints(sharingEndpoint: String, distributorId: String) = eventController.setSharingEndpoint(sharingEndpoint)
    fun clearStorage() = context.getSharedPreferences(LocalStorage.PREFERENCES_KEY, Context.MODE_PRIVATE).edit().remove("distributor_id").remove("user_id").commit()
    /** Stores the ids the core script reads through hyprMXLocalStorage: the distributor's and this user's. */
    suspend fun storeIdentifiers(sharingEndpoint: String, distributorId: String) = SaveIdentifiersAction(this, distributorId, userId)()

    /**
     * Initialized carries a replacement controller; Succeeded means this controller finished
     * initializing.
     */
    sealed class InitResult {
        class Initialized(val controller: HyprMXController): InitResult()
        object Succeeded : InitResult()
        object Failed : InitResult()
    }
}
