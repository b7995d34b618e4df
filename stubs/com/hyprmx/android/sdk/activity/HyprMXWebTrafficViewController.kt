// Stand-in for the HyprMX SDK's web traffic ad controller (not served): the plain base controller
// plus the web traffic ad, the service's base URL, user agent, image cache and event tracker it was
// handed; the SDK's own configuration objects it is handed are ignored.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityResultListener
import unnamed.DecoratedAd
import unnamed.EventPublisher
import unnamed.ImageCacheManager
import unnamed.NetworkMonitorInterface

class HyprMXWebTrafficViewController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    val baseUrl: String,
    val userAgent: String?,
    val webTrafficAd: DecoratedAd,
    viewControllerListener: HyprMXBaseViewController.a,
    offerConfig: Any?,
    val imageCacheManager: ImageCacheManager,
    vastConfigData: Any?,
    activityResultListener: ActivityResultListener,
    val eventTracker: EventPublisher,
    powerSaveMode: PowerSaveModeListener,
    threadAssert: ThreadAssert,
    scope: CoroutineScope,
    networkMonitor: NetworkMonitorInterface,
    webViewSettings: Any?,
    uiComponents: Any?,
    timeoutTimer: Any?
) : HyprMXBaseViewController(
    activity, savedInstanceState, webTrafficAd, viewControllerListener, activityResultListener,
    powerSaveMode, threadAssert, scope, networkMonitor
)
