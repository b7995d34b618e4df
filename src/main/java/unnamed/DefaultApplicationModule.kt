/*
 * Collects every SDK-wide collaborator behind ApplicationModule. create() builds the components in
 * dependency order around one JsEvaluator, one ErrorReporter, one HTTP client and one
 * Main-dispatcher scope. It wires the cross references between them and passes them all to the
 * constructor. The instance then acts as a factory for per-ad objects: required-info and no-offers
 * factories bound to its scope, and view controller modules. activeView is its only mutable member
 * and starts null.
 */
package unnamed

import android.content.Context
import android.os.PowerManager

import com.hyprmx.android.sdk.assert_.DefaultThreadAssert
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.powersavemode.a

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

/**
 * Holds the SDK-wide dependencies. create() builds them all on one shared scope and engine.
 */
class DefaultApplicationModule(
    override val context: Context,
    override val distributorId: String,
    override val userId: String,
    override val scope: CoroutineScope,
    override val threadAssert: ThreadAssert,
    override val networkController: NetworkController,
    connectionInfo: ConnectionInfoProvider,
    override val jsEngine: JsEngine,
    override val errorCaptureController: ClientErrorController,
    override val powerSaveModeListener: a,
    override val cacheController: CacheController,
    override val preloadedVastData: CacheControllerProvider,
    override val initializationController: SdkBridgeApi,
    override val preferenceController: Disposable,
    override val consentStatus: ConsentStatus,
    override val consentController: ConsentController,
    override val storageHelper: StorageHelper,
    localStorageController: LocalStorage,
    override val eventController: SharingController,
    override val placementController: PlacementControl,
    override val parameterController: ParameterController,
    audioManagerShared: AudioManagerBridge,
    val audioManager: AudioController,
    override val imageCacheManager: ImageCacheManager,
    override val preloadController: NativePreloadController,
    override val updateController: RollbackHandler,
    override var activeView: WebViewListener?,
    override val storePictureManager: StorePictureManager,
    val consoleLog: ScriptConsole,
    val timerController: JsTimerBridge,
    jsNetworkController: JsNetworkController,
    override val biddingController: BiddingController,
    override val requestParameterManager: RequestParameterManager,
    override val presenterFactory: AdComponentFactory,
    override val webViewFactory: ViewProvider,
    val audioEventPublisher: AudioEventListener
) : ApplicationModule {

    override fun setWebViewListener(listener: WebViewListener) {
        // Replaces any earlier listener. activeView starts null in create().
        activeView = listener
    }

    // A new RequiredInfoActivityFactory is made on each call. It uses the imageCacheManager and
    // preloadedVastData passed in, not this module's own properties of the same names.
    override fun createRequiredInfoFactory(
        activityResultListener: ActivityResultListener,
        imageCacheManager: ImageCacheManager,
        preloadedVastData: CacheControllerProvider,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): RequiredInfoFactory {
        // Both the required-info and no-offers factories run on this controller's scope.
        return RequiredInfoActivityFactory(
            activityResultListener,
            imageCacheManager,
            preloadedVastData,
            uiComponents,
            requiredInformation,
            scope
        )
    }

    // The applicationModule argument, not this instance, supplies the context for the network
    // monitor, so the caller decides which module's context is used.
    override fun createViewControllerModule(
        applicationModule: ApplicationModule,
        ad: AdInfo,
        activityResultListener: ActivityResultListener,
        eventPublisher: JsViewModel,
        fullScreenSharedConnector: FullScreenConnector
    ): ViewControllerModule {
        // Each call builds a new error dialog, network monitor and view adapter for that ad.
        return DelegatingViewControllerModule(
            ActivityModuleWrapper(
                applicationModule,
                ad,
                activityResultListener,
                NetworkErrorDialog(),
                NetworkMonitorFactory.createNetworkMonitor(applicationModule.context),
                ViewAdapterImpl(),
                eventPublisher,
                fullScreenSharedConnector
            )
        )
    }

    // Nothing is cached, so two calls give two independent factories.
    override fun createNoOffersViewFactory(
        activityResultListener: ActivityResultListener,
        uiComponents: UiComponents
    ): NoOffersViewFactoryApi {
        return NoOffersViewFactory(activityResultListener, uiComponents, scope)
    }

    companion object {

        /**
         * Requires POWER_SERVICE to return a PowerManager. Every call makes its own MainScope,
         * JsEvaluator, HTTP client and controllers from its arguments, so calling it twice gives
         * two separately scoped modules.
         */
        fun create(
            context: Context,
            distributorId: String,
            userId: String,
            consentStatus: ConsentStatus
        ): DefaultApplicationModule {
            // Every scoped component below shares this Main-dispatcher scope, so cancelling it
            // stops all of their work. The name labels its coroutines.
            val coroutineScope = MainScope() + CoroutineName("HyprMXController")
            // The thread assert gets its clientErrorController assigned a few lines below, once
            // the error controller exists.
            val threadAssert: ThreadAssert = DefaultThreadAssert()
            // One client is shared by the cache manager, image cache, sharing and rollback
            // controllers and the JS network bridge, and is exposed as networkController.
            val networkRequester = HttpRequestClient(context)
            // Resolves the connection type. The parameter controller reads it, and it is also
            // passed to the constructor.
            val connectionInfo = createConnectionTypeResolver(context)
            // The single script engine. Nearly every controller below takes it, so they all talk
            // to this one engine.
            val jsEngine = JsEvaluator()
            // The engine and the error controller refer to each other. The engine is created
            // first, then the controller from it, then the engine is configured with it, and
            // finally the thread assert receives it.
            val clientErrorController = ErrorReporter(jsEngine = jsEngine)
            jsEngine.configure(clientErrorController)
            // This is set before CacheManager and SharedPreferencesController, the two components
            // below that receive threadAssert, are built.
            threadAssert.clientErrorController = clientErrorController
            // The POWER_SERVICE lookup is cast to a non-null PowerManager, and the cast throws if
            // it is absent.
            val powerSaveModeListener = PowerSaveModeFactory.createPowerSaveModeListener(
                context,
                context.getSystemService(Context.POWER_SERVICE) as PowerManager,
                coroutineScope
            )
            // The disk-backed asset cache. CacheControllerHolder wraps it next, and it later gets
            // requestParameterManager as its listener.
            val cacheManager = CacheManager(
                clientErrorController = clientErrorController,
                context = context,
                networkController = networkRequester,
                scope = coroutineScope,
                threadAssert = threadAssert
            )
            // This provider wraps cacheManager. In the constructor the property cacheController
            // receives cacheManager, and preloadedVastData receives this provider.
            val cacheControllerProvider = CacheControllerHolder(
                cacheController = cacheManager
            )
            // Built on the shared engine, error controller and scope, and exposed as
            // initializationController of type SdkBridgeApi.
            val initializationController = InitializationController(
                jsEngine = jsEngine,
                errorCaptureController = clientErrorController,
                context = context,
                scope = coroutineScope
            )
            // The constructor types it only as Disposable, so release is the only call that can be
            // made through preferenceController.
            val preferenceController = SharedPreferencesController(
                appContext = context,
                jsEngine = jsEngine,
                scope = coroutineScope,
                assert = threadAssert
            )
            // Starts from the consent status given to create. The same status is also stored as
            // the module's consentStatus.
            val consentController = ConsentControllerImpl(
                jsEngine = jsEngine,
                givenConsent = consentStatus,
                scope = coroutineScope
            )
            // Needs only the application context. The same helper is later handed to
            // RollbackController and exposed as storageHelper.
            val storageHelper = CoreJsFileManager(applicationContext = context)
            val localStorageController = LocalStorage(context, jsEngine)
            // Built through a factory from the engine, the error controller and the shared HTTP
            // client, and exposed as eventController.
            val eventController = SharingControllerFactory.createSharingController(
                jsEngine = jsEngine,
                clientErrorController = clientErrorController,
                networkController = networkRequester
            )
            val placementController = PlacementController(
                jsEngine = jsEngine
            )
            // Reads cacheControllerProvider, powerSaveModeListener and connectionInfo, so those must be
            // built before this point.
            val parameterController = ParameterControllerImpl(
                context = context,
                jsEvaluator = jsEngine,
                cacheControllerProvider = cacheControllerProvider,
                powerSaveModeListener = powerSaveModeListener,
                connectionInfo = connectionInfo,
                scope = coroutineScope
            )
            val audioManagerShared = JsAudioStatusManager(jsEngine)
            // The volume controller reports through the shared JS audio status manager built just
            // above.
            val audioManager = AudioVolumeController(context, audioManagerShared, jsEngine)
            // Image downloads use the shared HTTP client. The result is exposed as
            // imageCacheManager and also fed to the preloader.
            val imageCacheManager = ImageCache(context = context, networkController = networkRequester)
            // Preloading writes into cacheManager and imageCacheManager. webViewFactory in turn
            // depends on this preloader.
            val preloadController = PreloadManager(
                jsEngine = jsEngine,
                cacheController = cacheManager,
                imageCacheManager = imageCacheManager,
                applicationContext = context,
                coroutineScope = coroutineScope
            )
            // Rollback goes through storageHelper, which manages the core JS file, and reports
            // through the error controller.
            val updateController = RollbackController(
                networkController = networkRequester,
                storageHelper = storageHelper,
                errorCaptureController = clientErrorController
            )
            val consoleLog = JsConsoleLogger(jsEngine = jsEngine)
            val timerController = NativeTimerManager(jsEngine = jsEngine, coroutineScope = coroutineScope)
            // The constructor's networkController is the raw HTTP client. This JS bridge over that
            // client is passed as jsNetworkController.
            val jsNetworkController = NetworkRequestBridge(networkRequester, jsEngine, coroutineScope)
            // Built by a factory from the engine alone, and exposed as biddingController.
            val biddingController = BiddingProcessorFactory.create(jsEngine = jsEngine)
            // This must exist before the setListener call just below.
            val requestParameterManager = JsEngineBridgeFactory.createJsBridge(jsEngine)
            // The cache reports each cached ad to the script through the request parameters.
            cacheManager.setListener(requestParameterManager)
            // Creates presenters on the shared engine and scope, and is exposed as
            // presenterFactory.
            val presenterFactory = ViewModelFactory(jsEngine, coroutineScope)
            val webViewFactory = PreloadedViewProvider(context, preloadController)
            // activeView starts null until setWebViewListener sets it. storePictureManager and
            // audioEventPublisher are built inline here.
            return DefaultApplicationModule(
                context = context,
                distributorId = distributorId,
                userId = userId,
                scope = coroutineScope,
                threadAssert = threadAssert,
                networkController = networkRequester,
                connectionInfo = connectionInfo,
                jsEngine = jsEngine,
                errorCaptureController = clientErrorController,
                powerSaveModeListener = powerSaveModeListener,
                cacheController = cacheManager,
                preloadedVastData = cacheControllerProvider,
                initializationController = initializationController,
                preferenceController = preferenceController,
                consentStatus = consentStatus,
                consentController = consentController,
                storageHelper = storageHelper,
                localStorageController = localStorageController,
                eventController = eventController,
                placementController = placementController,
                parameterController = parameterController,
                audioManagerShared = audioManagerShared,
                audioManager = audioManager,
                imageCacheManager = imageCacheManager,
                preloadController = preloadController,
                updateController = updateController,
                activeView = null,
                storePictureManager = StorePictureManagerImpl(),
                consoleLog = consoleLog,
                timerController = timerController,
                jsNetworkController = jsNetworkController,
                biddingController = biddingController,
                requestParameterManager = requestParameterManager,
                presenterFactory = presenterFactory,
                webViewFactory = webViewFactory,
                audioEventPublisher = AudioEventPublisher(jsEngine, coroutineScope)
            )
        }
    }
}
