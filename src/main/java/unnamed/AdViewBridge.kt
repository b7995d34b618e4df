package unnamed

import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards each AdViewContract call to the presenter as a coroutine on scope, so every method
 * returns at once and the handler runs later. Each call x reaches the presenter's handleX.
 */
class AdViewBridge(presenter: AdEventListener, private val scope: CoroutineScope) :
        AdViewContract, CoroutineScope {
    /**
     * The bridge exposes the injected scope's context as its own, so any coroutine started on the
     * bridge as a CoroutineScope shares that scope's job and dispatcher, and cancelling the scope
     * stops both.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Only a weak reference is held, so the bridge never keeps the presenter alive; once the
     * presenter is collected, get() returns null and every launched block ends without effect.
     */
    private val presenterRef = WeakReference(presenter)

    override fun captureImage() {
        // The presenter is looked up inside the coroutine, when it runs, not when the method is
        // called, so a presenter collected in between is skipped; if the scope is already
        // cancelled, the block does not run at all.
        scope.launch {
            presenterRef.get()?.handleCaptureImage()
        }
    }

    override fun closeAdExperience() {
        scope.launch {
            presenterRef.get()?.handleCloseAdExperience()
        }
    }

    /**
     * The data string is handed over as received, with no parsing or checks here.
     */
    override fun createCalendarEvent(data: String) {
        scope.launch {
            presenterRef.get()?.handleCreateCalendarEvent(data)
        }
    }

    override fun dismissOfferCancellationDialog() {
        scope.launch {
            presenterRef.get()?.handleDismissOfferCancellationDialog()
        }
    }

    /**
     * Any ordering between this call and startOMSession depends on the scope's dispatcher, because
     * the bridge queues each call as a separate coroutine and adds no sequencing of its own.
     */
    override fun endOMSession() {
        scope.launch {
            presenterRef.get()?.handleEndOMSession()
        }
    }

    override fun hyprMXBrowserClosed() {
        scope.launch {
            presenterRef.get()?.handleHyprMXBrowserClosed()
        }
    }

    override fun loadThankYouPage(url: String) {
        scope.launch {
            presenterRef.get()?.handleLoadThankYouPage(url)
        }
    }

    /**
     * Both arguments pass through unchanged; this method does not check fallbackDelay for negative
     * or zero values.
     */
    override fun loadWebTrafficPage(
        url: String,
        fallbackDelay: Int
    ) {
        scope.launch {
            presenterRef.get()?.handleLoadWebTrafficPage(url, fallbackDelay)
        }
    }

    override fun openOutsideApplication(url: String) {
        scope.launch {
            presenterRef.get()?.handleOpenOutsideApplication(url)
        }
    }

    override fun openShareSheet(data: String) {
        scope.launch {
            presenterRef.get()?.handleOpenShareSheet(data)
        }
    }

    override fun pauseCountDownTimer() {
        scope.launch {
            presenterRef.get()?.handlePauseCountDownTimer()
        }
    }

    /**
     * The permissions text and requestCode are forwarded as they are, and any split or match
     * against a later result is up to the presenter.
     */
    override fun permissionRequest(permissions: String, requestCode: Int) {
        scope.launch {
            presenterRef.get()?.handlePermissionRequest(permissions, requestCode)
        }
    }

    override fun reportPowerState() {
        scope.launch {
            presenterRef.get()?.handleReportPowerState()
        }
    }

    override fun resumeCountDownTimer() {
        scope.launch {
            presenterRef.get()?.handleResumeCountDownTimer()
        }
    }

    override fun setBackButtonEnabled(isEnabled: Boolean) {
        scope.launch {
            presenterRef.get()?.handleSetBackButtonEnabled(isEnabled)
        }
    }

    override fun setClosable(isClosable: Boolean) {
        scope.launch {
            presenterRef.get()?.handleSetClosable(isClosable)
        }
    }

    override fun setForwardButtonEnabled(isEnabled: Boolean) {
        scope.launch {
            presenterRef.get()?.handleSetForwardButtonEnabled(isEnabled)
        }
    }

    /**
     * Both orientation values are forwarded as one call, so the presenter always receives the pair
     * together rather than in separate updates.
     */
    override fun setOrientationProperties(
        allowOrientationChange: Boolean,
        forceOrientationChange: String,
    ) {
        scope.launch {
            presenterRef.get()
                ?.handleSetOrientationProperties(allowOrientationChange, forceOrientationChange)
        }
    }

    override fun showCancelDialog(
        message: String,
        exitButton: String,
        continueButton: String
    ) {
        scope.launch {
            presenterRef.get()
                ?.handleShowCancelDialog(message, exitButton, continueButton)
        }
    }

    /**
     * The JSON configuration is not parsed here, so malformed text reaches the presenter
     * unchanged.
     */
    override fun showDialog(jsonConfiguration: String) {
        scope.launch {
            presenterRef.get()?.handleShowDialog(jsonConfiguration)
        }
    }

    override fun showErrorDialog(message: String) {
        scope.launch {
            presenterRef.get()?.handleShowErrorDialog(message)
        }
    }

    override fun showFinishButton() {
        scope.launch {
            presenterRef.get()?.handleShowFinishButton()
        }
    }

    override fun showHyprMXBrowser(viewModelIdentifier: String) {
        scope.launch {
            presenterRef.get()?.handleShowHyprMXBrowser(viewModelIdentifier)
        }
    }

    /**
     * Unlike most methods here, this one calls the presenter's showLearnMore directly rather than
     * a handle-prefixed method.
     */
    override fun showLearnMore() {
        scope.launch {
            presenterRef.get()?.showLearnMore()
        }
    }

    override fun showNextButton() {
        scope.launch {
            presenterRef.get()?.handleShowNextButton()
        }
    }

    override fun showPlatformBrowser(url: String) {
        scope.launch {
            presenterRef.get()?.handleShowPlatformBrowser(url)
        }
    }

    /**
     * The integer is passed as a resource id, and the presenter resolves it to text.
     */
    override fun showToast(messageResId: Int) {
        scope.launch {
            presenterRef.get()?.handleShowToast(messageResId)
        }
    }

    override fun showWebTrafficHeader(webHeaderAccessibility: Int) {
        scope.launch {
            presenterRef.get()?.handleShowWebTrafficHeader(webHeaderAccessibility)
        }
    }

    override fun skipThankYouPage(htmlContent: Boolean) {
        scope.launch {
            // Only looks up the presenter; no handler is invoked.
            presenterRef.get()
        }
    }

    /**
     * This calls the presenter's startCatalogDurationTracking under the same name and forwards the
     * float delay and both identifiers unchanged.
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

    /**
     * The countdown duration is forwarded as an integer; the bridge keeps no timer state, so
     * pause, resume and start are coordinated only by the presenter.
     */
    override fun startCountDownTimer(countdownDuration: Int) {
        scope.launch {
            presenterRef.get()?.handleStartCountDownTimer(countdownDuration)
        }
    }

    override fun startOMSession(args: String) {
        scope.launch {
            presenterRef.get()?.handleStartOMSession(args)
        }
    }

    override fun storePicture(url: String) {
        scope.launch {
            presenterRef.get()?.handleStorePicture(url)
        }
    }

    /**
     * Like setClosable, this forwards a single flag, and what the flag changes is handled on the
     * presenter side.
     */
    override fun useCustomClose(isCustomClose: Boolean) {
        scope.launch {
            presenterRef.get()?.handleUseCustomClose(isCustomClose)
        }
    }
}
