/*
 * Supplies bidding session tokens by evaluating a call in the script engine. The factory keeps the
 * implementation private behind the interface.
 */
package unnamed

/**
 * Bidding support: the session token a publisher hands to its bidding server, which the core
 * script issues (built by [BiddingProcessorFactory]).
 */
interface BiddingController {
    fun generateSessionToken(): String?
}

internal object BiddingProcessorFactory {
    fun create(jsEngine: JsEngine): BiddingController = JsBiddingController(jsEngine)
}

/**
 * Asks the script's "HYPRBiddingController" for each token.
 */
private class JsBiddingController(private val jsEngine: JsEngine) : BiddingController {
    /**
     * The script's result is cast to a nullable String, so a null result stays null.
     */
    override fun generateSessionToken(): String? =
        jsEngine.evaluateForResponse("HYPRBiddingController.generateSessionToken()") as String?
}
