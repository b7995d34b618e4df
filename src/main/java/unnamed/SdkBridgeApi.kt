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
    suspend fun showAd(): InitializationResult

    interface SdkCallbacks {
        fun initializeOMSDK(partnerName: String, partnerVersion: String, omSdkScript: String)
        fun setEnableAllLogs(enableAllLogs: Boolean)
        fun updateJavascript(data: String, majorVersion: Int, minorVersion: Int)
        fun initializationSuccessWithPlacements(catalogUrl: String, timeout: Int)
        fun initializationFailed(errorText: String)
        fun setSharingEndpoint(endPoint: String)
    }
}
