// Stand-in for the bundled ad SDK's logger (the SDK is not served): writes to android.util.Log.
package com.hyprmx.android.sdk.utility

import android.content.Context
import android.util.Log

object HyprMXLog {
    private const val TAG = "HyprMX"
    private var enabled = true

    @JvmStatic fun setup(context: Context) {}

    @JvmStatic fun setAllLoggingEnabled(context: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic fun v(message: String?) { if (enabled) Log.v(TAG, message.toString()) }
    @JvmStatic fun d(message: String?) { if (enabled) Log.d(TAG, message.toString()) }
    @JvmStatic fun i(message: String?) { if (enabled) Log.i(TAG, message.toString()) }
    @JvmStatic fun w(message: String?) { if (enabled) Log.w(TAG, message.toString()) }
    @JvmStatic fun i(tag: String, message: String?) { if (enabled) Log.i(tag, message.toString()) }
    @JvmStatic fun w(tag: String, message: String?) { if (enabled) Log.w(tag, message.toString()) }
    @JvmStatic fun longDebugLog(tag: String, message: String?) { if (enabled) Log.d(tag, message.toString()) }
    @JvmStatic fun e(message: String?) { Log.e(TAG, message.toString()) }
    @JvmStatic fun e(message: String?, throwable: Throwable?) { Log.e(TAG, message.toString(), throwable) }
    @JvmStatic fun e(tag: String, message: String?) { Log.e(tag, message.toString()) }
}
