/*
 * The one entry point; body is null when a message carries none.
 */
package unnamed

/**
 * Passes a message a page sent through its JavaScript interface ([JsBridge]) on by name.
 */
interface JsMessageSender {
    fun onJSMessage(methodName: String, body: String?)
}
