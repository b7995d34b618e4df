// Stand-in for the HyprMX SDK's thread assertion (not served): checks the calling thread, logs and reports a mismatch.
package com.hyprmx.android.sdk.assert_

import unnamed.ClientErrorController

interface ThreadAssert {
    var clientErrorController: ClientErrorController?

    fun runningOnMainThread()

    fun runningOnBackgroundThread()
}
