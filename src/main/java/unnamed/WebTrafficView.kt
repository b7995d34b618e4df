package unnamed

/**
 * View contract for displaying web traffic pages.
 */
internal interface WebTrafficView {
    /**
     * Loads a web traffic page
     */
    fun loadWebTrafficPage(url: String, urlIndex: Int) {}

    /**
     * Loads the web traffic thank you page
     */
    fun loadThankYouPage(url: String) {}

    /**
     * Sets back button enabled / disabled
     */
    fun setBackButtonEnabled(isEnabled: Boolean)

    /**
     * Sets forward button enabled / disabled
     */
    fun setForwardButtonEnabled(isEnabled: Boolean)

    /**
     * Starts the countdown timer
     */
    fun startCountDownTimer(countDownSeconds: Int) {}

    /**
     * Pauses the countdown timer
     */
    fun pauseCountDownTimer() {}

    /**
     * Resumes the countdown timer
     */
    fun resumeCountDownTimer() {}

    /**
     * Shows the next button state
     */
    fun showNextButton() {}

    /**
     * Shows the finish button state
     */
    fun showFinishButton() {}

    /**
     * Skips the thank you page
     */
    fun skipThankYouPage(shouldSkipThankYou: Boolean) {}

    /**
     * Shows the web traffic header of the given type
     */
    fun showWebTrafficHeader(type: Int) {}
}
