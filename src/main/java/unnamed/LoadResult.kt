/*
 * Holds either a success value or a failure. Building any Failure logs its code and message at
 * debug level.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

sealed class LoadResult<out T> {
    class Success<out T>(val value: T) : LoadResult<T>()
    class Failure(val message: String, val code: Int, val cause: Throwable?) : LoadResult<Nothing>() {
        init {
            HyprMXLog.d("Failure( code = $code, message = $message )")
        }
    }
}
