/*
 * Builds the default SharingTracker from the script engine, the error reporter and the network
 * controller, and can be called statically from Java.
 */
package unnamed

object SharingControllerFactory {

    @JvmStatic
    fun createSharingController(
        jsEngine: JsEngine,
        clientErrorController: ClientErrorController,
        networkController: NetworkController
    ): SharingTracker = SharingTracker(jsEngine, clientErrorController, networkController)
}
