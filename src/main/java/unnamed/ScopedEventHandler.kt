package unnamed

/**
 * Asks the script what to do with a navigation, a download and a new window (implemented by
 * [WebEventDispatcher]).
 */
interface ScopedEventHandler {
    /** Verdict on a download of [url] with [mimeType]; only a redirect acts on it. */
    fun shouldRedirect(url: String, mimeType: String): NavigationResult

    /** The URL a new window should open, or null. */
    fun onWindowOpenAttempt(url: String): String?

    /** Verdict on loading [url]. */
    fun onUrlNavigationAttempt(url: String, isMainFrame: Boolean): NavigationResult
}
