/*
 * Declares one callback that takes the message an alert button maps to.
 */
package unnamed

/**
 * Receives the message a JavaScript alert's button stands for.
 */
interface WebViewPresenter {
    fun dispatchMessage(message: String)
}
