package unnamed

object BridgeControllerFactory {

    @JvmStatic
    fun createBridgeController(
        jsEngine: JsEngine,
        clientErrorController: ClientErrorController,
        networkController: NetworkController
    ): SharingTracker = SharingTracker(jsEngine, clientErrorController, networkController)
}
