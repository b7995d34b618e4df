/*
 * Lets initialization swap how its controller is built; each call receives the context,
 * distributor and user ids, and consent status.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus

/**
 * Builds the SDK controller for one initialize call (default: [DefaultControllerFactory]).
 */
interface ControllerFactory {
    fun createController(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ): HyprMXController
}
