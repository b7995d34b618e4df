package unnamed

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus

internal class ConsentSessionFactory : ControllerFactory {

    override fun createConsentSession(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ) = HyprMXController(context.applicationContext, distributorId, userId, consentStatus)
}
