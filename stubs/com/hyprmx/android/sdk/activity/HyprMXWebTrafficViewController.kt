// Stand-in for the HyprMX SDK's web traffic ad controller (not served): the plain base controller
// plus the web traffic ad, the service's base URL and the image cache it was handed.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityResultListener
import unnamed.DecoratedAd
import unnamed.ImageCacheManager
import unnamed.NetworkMonitorInterface

class HyprMXWebTrafficViewController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    val baseUrl: String,
    val webTrafficAd: DecoratedAd,
    viewControllerListener: HyprMXBaseViewController.a,
    val imageCacheManager: ImageCacheManager,
    activityResultListener: ActivityResultListener,
    powerSaveMode: PowerSaveModeListener,
    threadAssert: ThreadAssert,
    scope: CoroutineScope,
    networkMonitor: NetworkMonitorInterface
) : HyprMXBaseViewController(
    activity, savedInstanceState, webTrafficAd, viewControllerListener, activityResultListener,
    powerSaveMode, threadAssert, scope, networkMonitor
)
