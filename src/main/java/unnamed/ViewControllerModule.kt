/*
 * Interfaces through which the offer viewer, required-information and no-offers activities get
 * their controllers and presenters. ModuleAccessor extends ApplicationModule with one ad's
 * dependencies and adds computed aliases that forward to those properties or to SDK-wide values,
 * so an implementer supplies the core properties and the aliases follow. ViewControllerModule
 * builds a view controller from the activity, its saved state and a listener, and reads everything
 * else from the accessor it extends.
 */
package unnamed

import android.os.Bundle
import com.hyprmx.android.sdk.powersavemode.a
import com.hyprmx.android.sdk.utility.HyprMXProperties
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity

/**
 * Builds the view controller the offer viewer activity shows for one ad.
 */
interface ViewControllerModule : ModuleAccessor {
    /**
     * savedInstanceState is null on a fresh start and holds the saved state when the activity is
     * recreated.
     */
    fun createViewController(
        activity: HyprMXOfferViewerActivity,
        savedInstanceState: Bundle?,
        viewControllerListener: HyprMXBaseViewController.a
    ): HyprMXBaseViewController
}

/**
 * The per-ad dependencies of the full-screen module, on top of the SDK-wide [ApplicationModule].
 */
interface ModuleAccessor : ApplicationModule {
    /**
     * The ad the whole module serves; userAgent below reads from it.
     */
    val ad: AdInfo
    val activityResultListener: ActivityResultListener
    val internetConnectionDialog: ConnectionErrorPresenter
    val networkConnectionMonitor: NetworkMonitorInterface
    val videoTrackingDelegate: VideoTrackingDelegate
    val eventPublisher: EventPublisher
    val fullScreenSharedConnector: FullScreenEvents

    // The names DelegatingViewControllerModule hands these to the view controllers by.
    val baseUrl: String get() = HyprMXProperties.baseUrl
    /** The user agent the offer JSON asked for (DefaultPresentationController keeps it in the Ad). */
    val userAgent: String? get() = ad.catalogFrameUrlValue
    /**
     * These aliases read another property each time they are accessed, so overriding the
     * underlying property changes the alias too. powerSaveModeListener and preloadedVastData come
     * from ApplicationModule.
     */
    val powerSaveMode: a get() = powerSaveModeListener
    val networkMonitor: NetworkMonitorInterface get() = networkConnectionMonitor
    val viewAdapter: VideoTrackingDelegate get() = videoTrackingDelegate
    val eventTracker: EventPublisher get() = eventPublisher
    val vastData: CacheControllerProvider get() = preloadedVastData
    /** Read only by the SDK's own view controllers, which this tree has no source for (stand-ins ignore them). */
    val offerConfig: Any? get() = null
    /**
     * These properties default to null; an implementer gets a value here only by overriding them.
     */
    val vastConfigData: Any? get() = null
    val vastPlayer: Any? get() = null
    val adUnitData: Any? get() = null
    val webViewSettings: Any? get() = null
    val uiComponents: Any? get() = null
    val timeoutTimer: Any? get() = null
}

/**
 * Builds the presenter context of the required-information activity.
 */
interface RequiredInfoFactory {
    fun createPresenter(activity: HyprMXRequiredInformationActivity): AdViewContext
}

/**
 * Builds the presenter context of the no-offers activity.
 */
interface NoOffersViewFactoryApi {
    fun create(activity: HyprMXNoOffersActivity): ActivityScope
}

/**
 * The video view adapter handed to the VAST view controller; the view controller drives it.
 */
interface VideoTrackingDelegate

/**
 * The adapter built for each ad's module. Nothing in this tree calls it; the view controller that
 * receives it is a stand-in.
 */
class ViewAdapterImpl : VideoTrackingDelegate
