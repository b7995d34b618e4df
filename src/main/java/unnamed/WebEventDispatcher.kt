/*
 * Forwards web-view navigation questions as named events through the delegated `EventPublisher`
 * and turns the replies into decisions. Redirect and navigation checks send a payload map, cast
 * the reply to String, parse it into a `NavigationResult` and log the result. Window-open attempts
 * return the raw nullable string.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope

/**
 * publishEvent comes from the delegated publisher, and coroutine work runs in the given scope.
 */
class WebEventDispatcher(
    private val eventPublisher: EventPublisher,
    private val scope: CoroutineScope
) : EventPublisher by eventPublisher, ScopedEventHandler, CoroutineScope by scope {
    override fun shouldRedirect(
        url: String,
        mimeType: String
    ): NavigationResult {
        val eventPayload = mapOf<String, Any>("url" to url, "mimeType" to mimeType)
        // The non-null cast throws if the publisher returns null or any non-String value.
        val result = publishEvent("shouldRedirectURL", eventPayload) as String
        val parsedDecision = result.parseNavigationDecision()
        HyprMXLog.d("shouldRedirectURL returned with ${parsedDecision.name}")
        return parsedDecision
    }

    override fun onWindowOpenAttempt(url: String): String? {
        // The nullable cast lets a null reply through as null, but any non-String value still
        // throws.
        return publishEvent("windowOpenAttempt", mapOf("url" to url)) as String?
    }

    override fun onUrlNavigationAttempt(
        url: String,
        isMainFrame: Boolean
    ): NavigationResult {
        val eventPayload = mapOf<String, Any>("url" to url, "isMainFrame" to isMainFrame)
        // The payload carries `isMainFrame` as a Boolean; a null or non-String reply throws, as it
        // does in `shouldRedirect`.
        val result = publishEvent("urlNavigationAttempt", eventPayload) as String
        val parsedDecision = result.parseNavigationDecision()
        HyprMXLog.d("urlNavigationAttempt returned with ${parsedDecision.name}")
        return parsedDecision
    }
}
