// Stand-in for the HyprMX SDK's VAST video ad controller (not served): the plain base controller
// plus the dispatcher and the video adapter it was handed.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityResultListener
import unnamed.AdInfo
import unnamed.NetworkMonitorInterface
import unnamed.VideoTrackingDelegate

class HyprMXVastViewController(
    activity: AppCompatActivity,
    savedInstanceState: Bundle?,
    ad: AdInfo,
    val dispatcher: CoroutineDispatcher,
    viewControllerListener: HyprMXBaseViewController.a,
    activityResultListener: ActivityResultListener,
    val viewAdapter: VideoTrackingDelegate,
    powerSaveMode: PowerSaveModeListener,
    scope: CoroutineScope,
    threadAssert: ThreadAssert,
    networkMonitor: NetworkMonitorInterface
) : HyprMXBaseViewController(
    activity, savedInstanceState, ad, viewControllerListener, activityResultListener,
    powerSaveMode, threadAssert, scope, networkMonitor
)
