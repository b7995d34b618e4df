package unnamed

import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards each AdViewContract call to the presenter as a coroutine on scope, so every method
 * returns at once and the handler runs later. Which handler is called is fixed by each method
 * body, not by matching names. For example, captureImage reaches onDismissed.
 */
class AdViewBridge(presenter: AdEventListener, private val scope: CoroutineScope) :
        AdViewContract, CoroutineScope {
    /**
     * Shares the injected scope's context, so cancelling that scope also stops work started
     * through this bridge.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Held weakly so the bridge does not keep the presenter alive. Once the presenter is
     * collected, every call becomes a no-op and nothing is reported.
     */
    private val presenterRef = WeakReference(presenter)

    override fun captureImage() {
        // If scope is already cancelled, this coroutine never runs and the call is dropped.
        scope.launch {
            // The reference is read when the coroutine runs, not when the call is made, so a
            // presenter alive at call time may already be gone here.
            presenterRef.get()?.onDismissed()
        }
    }

    override fun closeAdExperience() {
        scope.launch {
            presenterRef.get()?.onSkipRequested()
        }
    }

    override fun createCalendarEvent(data: String) {
        scope.launch {
            presenterRef.get()?.onCloseRequested(data)
        }
    }

    override fun dismissOfferCancellationDialog() {
        scope.launch {
            presenterRef.get()?.onReplayed()
        }
    }

    override fun endOMSession() {
        scope.launch {
            presenterRef.get()?.onRestarted()
        }
    }

    override fun hyprMXBrowserClosed() {
        scope.launch {
            presenterRef.get()?.onPaused()
        }
    }

    override fun loadThankYouPage(url: String) {
        scope.launch {
            presenterRef.get()?.onUrlLoaded(url)
        }
    }

    /**
     * Both values are passed through unchanged. No range check is made on fallbackDelay here, so
     * zero or negative values reach the handler as given.
     */
    override fun loadWebTrafficPage(
        url: String,
        fallbackDelay: Int
    ) {
        scope.launch {
            presenterRef.get()?.onErrorOccurred(url, fallbackDelay)
        }
    }

    override fun openOutsideApplication(url: String) {
        scope.launch {
            presenterRef.get()?.onPlayRequested(url)
        }
    }

    override fun openShareSheet(data: String) {
        scope.launch {
            presenterRef.get()?.onOpenUrl(data)
        }
    }

    override fun pauseCountDownTimer() {
        scope.launch {
            presenterRef.get()?.onReady()
        }
    }

    override fun permissionRequest(permissions: String, requestCode: Int) {
        scope.launch {
            presenterRef.get()?.onCompleted(permissions, requestCode)
        }
    }

    override fun reportPowerState() {
        scope.launch {
            presenterRef.get()?.onBack()
        }
    }

    override fun resumeCountDownTimer() {
        scope.launch {
            presenterRef.get()?.onFinished()
        }
    }

    override fun setBackButtonEnabled(isEnabled: Boolean) {
        scope.launch {
            presenterRef.get()?.onToggled(isEnabled)
        }
    }

    override fun setClosable(isMuted: Boolean) {
        scope.launch {
            presenterRef.get()?.onVolumeChanged(isMuted)
        }
    }

    override fun setForwardButtonEnabled(isEnabled: Boolean) {
        scope.launch {
            presenterRef.get()?.onVisibilityChanged(isEnabled)
        }
    }

    override fun setOrientationProperties(
        allowOrientationChange: Boolean,
        forceOrientationChange: String,
    ) {
        scope.launch {
            presenterRef.get()
                ?.onSkipped(allowOrientationChange, forceOrientationChange)
        }
    }

    override fun showCancelDialog(
        message: String,
        exitButton: String,
        continueButton: String
    ) {
        scope.launch {
            presenterRef.get()
                ?.onTrackEvent(message, exitButton, continueButton)
        }
    }

    override fun showDialog(jsonConfiguration: String) {
        scope.launch {
            presenterRef.get()?.onClick(jsonConfiguration)
        }
    }

    override fun showErrorDialog(message: String) {
        scope.launch {
            presenterRef.get()?.onShare(message)
        }
    }

    override fun showFinishButton() {
        scope.launch {
            presenterRef.get()?.onStart()
        }
    }

    override fun showHyprMXBrowser(viewModelIdentifier: String) {
        scope.launch {
            presenterRef.get()?.onRedirect(viewModelIdentifier)
        }
    }

    override fun showLearnMore() {
        scope.launch {
            presenterRef.get()?.showLearnMore()
        }
    }

    override fun showNextButton() {
        scope.launch {
            presenterRef.get()?.onClosed()
        }
    }

    override fun showPlatformBrowser(url: String) {
        scope.launch {
            presenterRef.get()?.onError(url)
        }
    }

    override fun showToast(messageResId: Int) {
        scope.launch {
            presenterRef.get()?.onProgress(messageResId)
        }
    }

    override fun showWebTrafficHeader(webHeaderAccessibility: Int) {
        scope.launch {
            presenterRef.get()?.onPageChanged(webHeaderAccessibility)
        }
    }

    override fun skipThankYouPage(htmlContent: Boolean) {
        scope.launch {
            // Only looks up the presenter; no handler is invoked.
            presenterRef.get()
        }
    }

    /**
     * delay, token and viewingId are forwarded as given, with no validation of empty strings or
     * negative delay.
     */
    override fun startCatalogDurationTracking(
        delay: Float,
        token: String,
        viewingId: String
    ) {
        scope.launch {
            presenterRef.get()
                ?.startCatalogDurationTracking(delay, token, viewingId)
        }
    }

    override fun startCountDownTimer(countdownDuration: Int) {
        scope.launch {
            presenterRef.get()?.onIndexChanged(countdownDuration)
        }
    }

    override fun startOMSession(args: String) {
        scope.launch {
            presenterRef.get()?.onCustomAction(args)
        }
    }

    override fun storePicture(url: String) {
        scope.launch {
            presenterRef.get()?.onLoadRequested(url)
        }
    }

    override fun useCustomClose(isCustomClose: Boolean) {
        scope.launch {
            presenterRef.get()?.onFullscreenChanged(isCustomClose)
        }
    }
}
