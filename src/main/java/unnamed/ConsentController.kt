/*
 * Holds the user's consent in two forms, the enum and the integer sent to the script, and accepts
 * status changes. The nested ConsentChangeListener declares the callback through which others are
 * told of a change.
 */
package unnamed

import com.hyprmx.android.sdk.consent.ConsentStatus

/**
 * The user's consent as the core script sees it (implemented by [ConsentControllerImpl]).
 */
interface ConsentController {
    /** The status's value as sent to the script. */
    val consentStatus: Int

    val status: ConsentStatus

    /** Creates the script's consent controller; the core script must be loaded. */
    fun initConsentController()

    fun onConsentStatusChanged(givenConsent: ConsentStatus)

    interface ConsentChangeListener {
        fun onConsentStatusChanged(givenConsent: ConsentStatus)
    }
}
