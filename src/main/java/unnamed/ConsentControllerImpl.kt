/*
 * Keeps the current consent status on the native side and mirrors it into a JavaScript engine.
 * Construction exposes this object to scripts as a global, initConsentController then creates the
 * script-side controller, and each status change is stored before being pushed to that script
 * object.
 */
package unnamed

import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus

internal class ConsentControllerImpl(
    private val jsEngine: JsEngine,
    givenConsent: ConsentStatus,
    scope: CoroutineScope
) : ConsentController, ConsentController.ConsentChangeListener, CoroutineScope {

    private val scope = scope + CoroutineName("ConsentController")

    private var currentConsent: ConsentStatus = givenConsent

    init {
        jsEngine.setGlobal("HYPRNativeConsentController", this)
    }

    override fun initConsentController() {
        jsEngine.insertGlobalConstant("HYPRConsentController", "new ConsentController()")
    }

    override fun onConsentStatusChanged(givenConsent: ConsentStatus) {
        currentConsent = givenConsent
        // The status crosses to the script as its integer consent value, and the call relies on
        // initConsentController having already created HYPRConsentController.
        jsEngine.evaluate("HYPRConsentController.consentStatusChanged(${givenConsent.consent})")
    }

    override val consentStatus: Int
        get() = currentConsent.consent

    override val status: ConsentStatus
        get() = currentConsent


    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
