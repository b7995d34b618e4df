// Stand-in for the HyprMX SDK's base full-screen view controller (not served): a plain holder of
// the activity and the per-ad dependencies the offer viewer hands it.
package com.hyprmx.android.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.powersavemode.a as PowerSaveModeListener
import kotlinx.coroutines.CoroutineScope
import unnamed.ActivityResultListener
import unnamed.AdInfo
import unnamed.NetworkMonitorInterface

open class HyprMXBaseViewController(
    val activity: AppCompatActivity,
    val savedInstanceState: Bundle?,
    val ad: AdInfo,
    val viewControllerListener: a,
    val d_3: ActivityResultListener,
    val powerSaveMode: PowerSaveModeListener,
    val threadAssert: ThreadAssert,
    val scope: CoroutineScope,
    val networkMonitor: NetworkMonitorInterface
) {
    /** Told by the view controller about its activity (implemented by the offer viewer). */
    interface a
}
