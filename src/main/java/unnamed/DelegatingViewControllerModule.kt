/*
 * Creates the full-screen view controller for an ad viewer activity, picking the controller class
 * from the ad's type. Every dependency passed along comes from the wrapped ModuleAccessor through
 * Kotlin interface delegation, so the module holds no state of its own and each call reads the
 * accessor's properties afresh.
 */
package unnamed

import android.os.Bundle
import com.hyprmx.android.sdk.activity.HyprMXBaseFullScreenWebViewController
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXVastViewController
import com.hyprmx.android.sdk.activity.HyprMXWebTrafficViewController
import kotlinx.coroutines.Dispatchers

/**
 * Constructor arguments are positional, and their order differs between the three controllers:
 * threadAssert comes before scope for web traffic and the fallback but after it for VAST. Only web
 * traffic receives baseUrl and userAgent, only VAST receives vastPlayer, adUnitData and
 * viewAdapter, and vastData goes to VAST and the fallback but not to web traffic, so a change to
 * one branch does not carry over to the others.
 */
internal class DelegatingViewControllerModule(viewControllerModule: ModuleAccessor) : ViewControllerModule,
    ModuleAccessor by viewControllerModule {

    /**
     * Selects by ad.type. "web_traffic" casts ad to DecoratedAd and throws ClassCastException
     * if it is another type. "vast_video" gets the VAST controller with the Main dispatcher passed
     * in. Any other value, unknown ones included, falls back to the full-screen web view
     * controller.
     */
    override fun createViewController(
        activity: HyprMXOfferViewerActivity,
        savedInstanceState: Bundle?,
        viewControllerListener: HyprMXBaseViewController.a
    ) = when (ad.type) {
        "web_traffic" -> HyprMXWebTrafficViewController(
            activity,
            savedInstanceState,
            baseUrl,
            userAgent,
            ad as DecoratedAd,
            viewControllerListener,
            offerConfig,
            imageCacheManager,
            vastConfigData,
            activityResultListener,
            eventTracker,
            powerSaveMode,
            threadAssert,
            scope,
            networkMonitor,
            webViewSettings,
            uiComponents,
            timeoutTimer
        )
        "vast_video" -> HyprMXVastViewController(
            activity,
            savedInstanceState,
            ad,
            Dispatchers.Main,
            offerConfig,
            vastPlayer,
            viewControllerListener,
            vastData,
            activityResultListener,
            adUnitData,
            eventTracker,
            viewAdapter,
            powerSaveMode,
            scope,
            threadAssert,
            webViewSettings,
            networkMonitor,
            vastConfigData,
            uiComponents,
            timeoutTimer
        )
        else -> HyprMXBaseFullScreenWebViewController(
            activity,
            savedInstanceState,
            ad,
            viewControllerListener,
            vastConfigData,
            vastData,
            activityResultListener,
            eventTracker,
            powerSaveMode,
            threadAssert,
            scope,
            networkMonitor,
            webViewSettings,
            uiComponents,
            timeoutTimer
        )
    }
}
