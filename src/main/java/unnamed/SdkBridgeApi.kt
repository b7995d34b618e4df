package unnamed

/**
 *  Public api to interact between the java code and the javascript bridge.
 * */
interface SdkBridgeApi {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun fetchAd(initializationDelegator: InitializationDelegator)
    /**
     * Returns Any?, so callers must check the result before using it.
     */
    fun showAd(upgradeContinuation: UpgradeContinuation): Any?

    interface SdkCallbacks {
        fun initializeOMSDK(partnerName: String, partnerVersion: String, omSdkScript: String)
        fun setEnableAllLogs(enableAllLogs: Boolean)
        fun updateJavascript(data: String, majorVersion: Int, minorVersion: Int)
        fun initializationSuccessWithPlacements(catalogUrl: String, timeout: Int)
        fun initializationFailed(errorText: String)
        fun setSharingEndpoint(endPoint: String)
    }
}
