package unnamed

/**
 * Callbacks for ad lifecycle and UI events. Members with a `= Unit` body default to doing nothing;
 * the others have no body, so every implementation must supply them.
 */
interface AdEventListener {
    suspend fun onReady() = Unit
    suspend fun onFinished() = Unit
    suspend fun onClosed() = Unit
    suspend fun onStart() = Unit
    suspend fun onRestarted()
    suspend fun onPaused()
    suspend fun onReplayed()
    suspend fun onFullscreenChanged(fullscreen: Boolean)
    suspend fun onSkipRequested()
    suspend fun onSkipped(skipped: Boolean, reason: String)
    suspend fun onToggled(enabled: Boolean) = Unit
    suspend fun onProgress(progress: Int)
    suspend fun onUrlLoaded(url: String) = Unit
    suspend fun onClick(url: String)
    suspend fun onError(message: String)
    suspend fun onCompleted(name: String, code: Int)
    suspend fun onCloseRequested(reason: String)
    suspend fun onLoadRequested(url: String)
    suspend fun onPlayRequested(url: String)
    suspend fun onDismissed()
    suspend fun onBack()
    suspend fun onCustomAction(action: String)
    suspend fun onRedirect(url: String)
    suspend fun onOpenUrl(url: String)
    suspend fun onErrorOccurred(message: String, code: Int) = Unit
    suspend fun onPageChanged(page: Int) = Unit
    suspend fun onTrackEvent(category: String?, action: String?, label: String?)
    suspend fun onIndexChanged(index: Int) = Unit
    suspend fun onShare(text: String)
    suspend fun onVisibilityChanged(visible: Boolean) = Unit
    suspend fun onVolumeChanged(muted: Boolean)
    /**
     * These two are not suspending, so callers can invoke them outside a coroutine.
     */
    fun showLearnMore() = Unit
    fun startCatalogDurationTracking(duration: Float, token: String, viewingId: String) = Unit
}
