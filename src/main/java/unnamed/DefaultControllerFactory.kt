/*
 * Every call builds a new HyprMXController, always from the application context, even when another
 * context is passed.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus

internal class DefaultControllerFactory : ControllerFactory {

    override fun createController(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ) = HyprMXController(context.applicationContext, distributorId, userId, consentStatus)
}
