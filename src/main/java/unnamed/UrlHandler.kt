/*
 * Declares one callback that receives the URL of a link tapped in text.
 */
package unnamed

/**
 * Handles a link clicked in text (see [UrlLinkMovementMethod]).
 */
interface UrlHandler {
    fun onLinkedClicked(url: String)
}
