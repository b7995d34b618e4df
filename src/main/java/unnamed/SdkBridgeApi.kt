package unnamed

/**
 *  Public api to interact between the java code and the javascript bridge.
 * */
interface SdkBridgeApi {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun runInitialization(initializationDelegator: InitializationDelegator): InitializationResult
    /**
     * Tells the script the upgrade failed and suspends for its answer.
     */
    suspend fun reportUpgradeFailed(): InitializationResult

    interface SdkCallbacks {
        fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String)
        fun setEnableAllLogs(enableAllLogs: Boolean)
        fun updateJavascript(url: String, version: Int, sharedJsVersion: Int)
        fun initializationSuccessWithPlacements(placementsJsonString: String, sharedJsVersion: Int)
        fun initializationFailed(errorText: String)
        fun setSharingEndpoint(endPoint: String)
    }
}
