/*
 * Hands itself to the JS engine under the name console, so script logging reaches these methods.
 * Each level appends the message and a newline to one buffer and forwards it to HyprMXLog under
 * the tag HyprMXCore. messages() returns all text gathered so far, and this class never clears it.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

internal class JsConsoleLogger(
    jsEngine: JsEngine
) : ScriptConsole {

    /**
     * Everything logged through this console, one line per message.
     */
    private val loggedMessages = StringBuffer()

    init {
        jsEngine.setGlobal("console", this)
    }

    override fun debug(message: String) {
        loggedMessages.append(message).append('\n')
        HyprMXLog.longDebugLog("HyprMXCore", message)
    }

    override fun error(message: String) {
        loggedMessages.append(message).append('\n')
        HyprMXLog.e("HyprMXCore", message)
    }

    override fun log(message: String) {
        loggedMessages.append(message).append('\n')
        HyprMXLog.i("HyprMXCore", message)
    }

    override fun messages(): String = loggedMessages.toString()

    override fun warn(message: String) {
        loggedMessages.append(message).append('\n')
        HyprMXLog.w("HyprMXCore", message)
    }
}
