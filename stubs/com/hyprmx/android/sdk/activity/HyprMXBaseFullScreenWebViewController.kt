// Stand-in for the HyprMX SDK's web view ad controller (not served): the plain base controller;
// what else it is handed is ignored.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityResultListener
import unnamed.AdInfo
import unnamed.CacheControllerProvider
import unnamed.EventPublisher
import unnamed.NetworkMonitorInterface

open class HyprMXBaseFullScreenWebViewController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    ad: AdInfo,
    viewControllerListener: HyprMXBaseViewController.a,
    vastConfigData: Any?,
    vastData: CacheControllerProvider,
    activityResultListener: ActivityResultListener,
    eventTracker: EventPublisher,
    powerSaveMode: PowerSaveModeListener,
    threadAssert: ThreadAssert,
    scope: CoroutineScope,
    networkMonitor: NetworkMonitorInterface,
    webViewSettings: Any?,
    uiComponents: Any?,
    timeoutTimer: Any?
) : HyprMXBaseViewController(
    activity, savedInstanceState, ad, viewControllerListener, activityResultListener,
    powerSaveMode, threadAssert, scope, networkMonitor
)
