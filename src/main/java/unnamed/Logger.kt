/*
 * Four levels: info and debug take only a nullable message, while error and logOnce may also carry
 * a throwable.
 */
package unnamed

/**
 * Logging calls of a library component; [logOnce] is meant for messages that should be reported a
 * single time however often they occur.
 */
interface Logger {
    fun info(message: String?)

    fun debug(message: String?)

    fun error(message: String?, throwable: Throwable?)

    fun logOnce(message: String?, throwable: Throwable?)
}
