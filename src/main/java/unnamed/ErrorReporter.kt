package unnamed

import org.json.JSONObject

internal class ErrorReporter(
    private val jsEngine: JsEngine
): ClientErrorController {
    override fun sendClientError(
        hyprMXErrorType: ErrorType,
        errorMessage: String,
        errorCode: Int
    ) {
        // The enum constant name is inserted inside single quotes, and the code is inserted as a
        // bare number.
        val errorType = hyprMXErrorType.name
        // Quote the message so it cannot break out of the script string.
        val quotedMessage = JSONObject.quote(errorMessage)
        jsEngine.evaluate("HYPRErrorController.sendClientErrorCapture($quotedMessage,'$errorType', $errorCode)")
    }
}
