/*
 * A private suspend helper that relays a required-info cancellation to the listener.
 */
package unnamed

/**
 * Only forwards to the holder's activity result listener.
 */
private suspend fun forwardRequiredInfoCancelled(holder: AdViewContext) {
    holder.activityResultListener.notifyRequiredInfoCancelled()
}
