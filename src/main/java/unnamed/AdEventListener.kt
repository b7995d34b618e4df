/*
 * Declares the callbacks a full-screen ad gets from the ad script, plus two plain hooks. An
 * implementer overrides the abstract handlers and may leave the Unit-bodied ones as no-ops, such
 * as the countdown timer, navigation-button and web-traffic handlers. All members except
 * showLearnMore and startCatalogDurationTracking are suspend functions, so callers must invoke
 * them from a coroutine. Those two can be called from ordinary code.
 */
package unnamed

/**
 * The ad script's commands to a full-screen ad, as [AdViewBridge] passes them on: each handleX
 * handles the [AdViewContract] call x. Members with a `= Unit` body default to doing nothing; the
 * others have no body, so every implementation must supply them.
 */
interface AdEventListener {
    suspend fun handlePauseCountDownTimer() = Unit
    suspend fun handleResumeCountDownTimer() = Unit
    suspend fun handleShowNextButton() = Unit
    suspend fun handleShowFinishButton() = Unit
    suspend fun handleEndOMSession()
    suspend fun handleHyprMXBrowserClosed()
    suspend fun handleDismissOfferCancellationDialog()
    suspend fun handleUseCustomClose(isCustomClose: Boolean)
    suspend fun handleCloseAdExperience()
    suspend fun handleSetOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String)
    suspend fun handleSetBackButtonEnabled(isEnabled: Boolean) = Unit
    /**
     * The message arrives as an Android resource id, so the implementation must resolve it to text
     * before showing it.
     */
    suspend fun handleShowToast(messageResId: Int)
    suspend fun handleLoadThankYouPage(url: String) = Unit
    suspend fun handleShowDialog(jsonConfiguration: String)
    suspend fun handleShowPlatformBrowser(url: String)
    suspend fun handlePermissionRequest(permissions: String, requestCode: Int)
    suspend fun handleCreateCalendarEvent(data: String)
    suspend fun handleStorePicture(url: String)
    suspend fun handleOpenOutsideApplication(url: String)
    suspend fun handleCaptureImage()
    suspend fun handleReportPowerState()
    suspend fun handleStartOMSession(args: String)
    suspend fun handleShowHyprMXBrowser(viewModelIdentifier: String)
    suspend fun handleOpenShareSheet(data: String)
    suspend fun handleLoadWebTrafficPage(url: String, fallbackDelay: Int) = Unit
    suspend fun handleShowWebTrafficHeader(webHeaderAccessibility: Int) = Unit
    /**
     * Any of the three texts may be null, so an implementation needs its own fallback for a
     * missing message or button label.
     */
    suspend fun handleShowCancelDialog(message: String?, exitButton: String?, continueButton: String?)
    suspend fun handleStartCountDownTimer(countdownDuration: Int) = Unit
    suspend fun handleShowErrorDialog(message: String)
    suspend fun handleSetForwardButtonEnabled(isEnabled: Boolean) = Unit
    suspend fun handleSetClosable(isClosable: Boolean)
    fun showLearnMore() = Unit
    fun startCatalogDurationTracking(duration: Float, token: String, viewingId: String) = Unit
}
