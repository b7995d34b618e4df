/*
 * Declares the dependency container for one SDK session: its identifiers, coroutine scope, and the
 * controllers for network, script engine, caching, consent, placements, bidding and views. It also
 * declares factories for per-ad modules. activeView is the only settable member; everything else
 * is fixed for the session.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.powersavemode.a
import com.hyprmx.android.sdk.utility.HyprMXProperties
import kotlinx.coroutines.CoroutineScope

/**
 * The SDK-wide dependencies of one SDK session (built by [DefaultApplicationModule.create]).
 */
interface ApplicationModule {
    val context: Context
    val distributorId: String
    val userId: String
    val scope: CoroutineScope
    val threadAssert: ThreadAssert
    val networkController: NetworkController
    val jsEngine: JsEngine
    val errorCaptureController: ClientErrorController
    val powerSaveModeListener: a
    val cacheController: CacheController
    val preloadedVastData: CacheControllerProvider
    val initializationController: SdkBridgeApi
    val preferenceController: Disposable
    val consentStatus: ConsentStatus
    val consentController: ConsentController
    val storageHelper: StorageHelper
    val eventController: SharingController
    val placementController: PlacementControl
    val parameterController: ParameterController
    val imageCacheManager: ImageCacheManager
    val preloadController: NativePreloadController
    val updateController: RollbackHandler
    /**
     * Nullable and settable, unlike every other member of the module.
     */
    var activeView: WebViewListener?
    val storePictureManager: StorePictureManager
    val biddingController: BiddingController
    val requestParameterManager: RequestParameterManager
    val presenterFactory: AdComponentFactory
    val webViewFactory: ViewProvider

    /** The default sharing-tracking endpoint, until the core script sets another (see SharingTracker). */
    val sharingEndpoint: String get() = HyprMXProperties.baseUrl + "/$DEFAULT_SHARING_ENDPOINT"

    fun setWebViewListener(listener: WebViewListener)

    /**
     * Builds the factory for the information an ad requires, from the listed RequiredInformation
     * items. It takes the image cache and preloaded data as arguments even though the module
     * exposes both itself.
     */
    fun createRequiredInfoFactory(
        activityResultListener: ActivityResultListener,
        imageCacheManager: ImageCacheManager,
        preloadedVastData: CacheControllerProvider,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): RequiredInfoFactory

    /**
     * Takes an ApplicationModule argument besides its receiver, so a caller may build the per-ad
     * module from a module other than this one.
     */
    fun createViewControllerModule(
        applicationModule: ApplicationModule,
        ad: AdInfo,
        activityResultListener: ActivityResultListener,
        eventPublisher: JsViewModel,
        fullScreenSharedConnector: FullScreenConnector
    ): ViewControllerModule

    /**
     * Builds the factory for the view shown when there are no offers.
     */
    fun createNoOffersViewFactory(
        activityResultListener: ActivityResultListener,
        uiComponents: UiComponents
    ): NoOffersViewFactoryApi
}
