// Stand-in for the HyprMX SDK's default thread assertion (not served): compares against the main looper's thread.
package com.hyprmx.android.sdk.assert_

import android.os.Looper
import com.hyprmx.android.sdk.utility.HyprMXLog
import unnamed.ClientErrorController
import unnamed.ErrorType

class DefaultThreadAssert : ThreadAssert {
    override var clientErrorController: ClientErrorController? = null

    override fun runningOnMainThread() {
        if (!isMainThread()) fail("Expected to run on the main thread but ran on ${Thread.currentThread().name}")
    }

    override fun runningOnBackgroundThread() {
        if (isMainThread()) fail("Expected to run on a background thread but ran on the main thread")
    }

    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    private fun fail(message: String) {
        HyprMXLog.e(message)
        clientErrorController?.sendClientError(ErrorType.HYPRErrorTypeSDKInternalError, message, 4)
    }
}
