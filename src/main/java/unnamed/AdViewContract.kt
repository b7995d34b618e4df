/*
 * Lists the calls the ad script can make on a full-screen ad view: navigation buttons, closing,
 * count-down timers, dialogs, browsers, pages, permissions, media capture, and OM sessions.
 */
package unnamed

/**
 * Commands the ad script sends to a full-screen ad view (implemented by [AdViewBridge], which
 * passes each one on to an [AdEventListener]).
 */
interface AdViewContract {
    /**
     * Every method returns nothing, so the script gets no direct answer to any command.
     */
    fun captureImage()
    fun closeAdExperience()
    fun createCalendarEvent(data: String)
    fun dismissOfferCancellationDialog()
    fun endOMSession()
    fun hyprMXBrowserClosed()
    fun loadThankYouPage(url: String)
    fun loadWebTrafficPage(url: String, fallbackDelay: Int)
    fun openOutsideApplication(url: String)
    fun openShareSheet(data: String)
    fun pauseCountDownTimer()
    fun permissionRequest(permissions: String, requestCode: Int)
    fun reportPowerState()
    fun resumeCountDownTimer()
    fun setBackButtonEnabled(isEnabled: Boolean)
    fun setClosable(isClosable: Boolean)
    fun setForwardButtonEnabled(isEnabled: Boolean)
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String)
    fun showCancelDialog(message: String, exitButton: String, continueButton: String)
    fun showDialog(jsonConfiguration: String)
    fun showErrorDialog(message: String)
    fun showFinishButton()
    fun showHyprMXBrowser(viewModelIdentifier: String)
    fun showLearnMore()
    fun showNextButton()
    fun showPlatformBrowser(url: String)
    fun showToast(messageResId: Int)
    fun showWebTrafficHeader(webHeaderAccessibility: Int)
    fun skipThankYouPage(htmlContent: Boolean)
    fun startCatalogDurationTracking(delay: Float, token: String, viewingId: String)
    fun startCountDownTimer(countdownDuration: Int)
    fun startOMSession(args: String)
    fun storePicture(url: String)
    fun useCustomClose(isCustomClose: Boolean)
}
