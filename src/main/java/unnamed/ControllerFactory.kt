package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus

/**
 * Builds the SDK controller for one initialize call (default: [ConsentSessionFactory]).
 */
interface ControllerFactory {
    fun createConsentSession(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ): HyprMXController
}
