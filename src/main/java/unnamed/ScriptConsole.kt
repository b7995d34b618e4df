/*
 * Four log levels for the script's console, and messages to read back everything logged so far.
 */
package unnamed

/**
 * The core script's `console` (implemented by [JsConsoleLogger]).
 */
interface ScriptConsole {
    fun debug(message: String)
    fun error(message: String)
    fun log(message: String)
    fun warn(message: String)

    /** The text logged so far. */
    fun messages(): String
}
