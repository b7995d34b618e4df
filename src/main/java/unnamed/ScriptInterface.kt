/*
 * The return path from the script to a web view host; each call carries a string the script
 * produced.
 */
package unnamed

/**
 * Answers the script sends back to a web view host: configuration, permission decisions, window
 * URLs and captured images.
 */
interface ScriptInterface {
    /** Applies a JSON web view configuration. */
    fun updateWebViewConfiguration(data: String)

    /** JSON {permissionId, permissions: [{permission, granted}]} answering a queued request. */
    fun permissionResponse(data: String)

    fun resolveUrl(url: String): String?

    /** Answers the open file chooser with [url]; blank means nothing was picked. */
    fun imageCaptured(url: String)
}
