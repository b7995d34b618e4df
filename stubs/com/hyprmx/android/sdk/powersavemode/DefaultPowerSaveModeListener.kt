// Stand-in for the HyprMX SDK's default power-save-mode listener (not served): follows the system's battery-saver broadcasts.
package com.hyprmx.android.sdk.powersavemode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import kotlinx.coroutines.CoroutineScope

/**
 * Reads [PowerManager.isPowerSaveMode] at creation and again on every
 * [PowerManager.ACTION_POWER_SAVE_MODE_CHANGED] until [release].
 */
class DefaultPowerSaveModeListener(
    context: Context,
    private val powerManager: PowerManager,
    scope: CoroutineScope
) : a {

    @Volatile
    override var isPowerSaveModeEnabled: Boolean = powerManager.isPowerSaveMode
        private set

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isPowerSaveModeEnabled = powerManager.isPowerSaveMode
        }
    }

    private val appContext = context.applicationContext ?: context

    private var registered = false

    init {
        // A system broadcast, so no export flag is needed.
        appContext.registerReceiver(receiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        registered = true
    }

    @Synchronized
    override fun release() {
        if (registered) {
            registered = false
            appContext.unregisterReceiver(receiver)
        }
    }
}
