/*
 * The single entry point for sending a typed client error with a message and a code.
 */
package unnamed

/**
 * Reports client-side errors to the core script (implemented by [ErrorReporter]).
 */
interface ClientErrorController {
    fun sendClientError(hyprMXErrorType: ErrorType, errorMessage: String, errorCode: Int)
}
