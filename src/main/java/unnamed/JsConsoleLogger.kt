package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * Construction passes this object to the engine under the name "console". Every level logs with
 * the "HyprMXCore" tag.
 */
internal class JsConsoleLogger(
    jsEngine: JsEngine
) : nu0 {

    init {
        jsEngine.a("console", this)
    }

    override fun debug(message: String) {
        HyprMXLog.longDebugLog("HyprMXCore", message)
    }

    override fun error(message: String) {
        HyprMXLog.e("HyprMXCore", message)
    }

    override fun log(message: String) {
        HyprMXLog.i("HyprMXCore", message)
    }

    override fun messages(): String = HyprMXLog.loggedMessages

    override fun warn(message: String) {
        HyprMXLog.w("HyprMXCore", message)
    }
}
