/*
 * Turns preload events into JavaScript that the engine runs. createPreloadController defines the
 * global HYPRPreloadController, which the other evaluate calls address, so it must run before
 * them.
 */
package unnamed

import org.json.JSONObject

// Forwards preload controller calls to the JS engine.
class PreloadControllerBridge(private val jsEngine: JsEngine) : PreloadListener {

    override fun createPreloadController(cacheSize: Int, cacheLimit: Int) {
        jsEngine.insertGlobalConstant("HYPRPreloadController", "new PreloadController($cacheSize, $cacheLimit)")
    }

    override fun addCacheListener(obj: Any) {
        jsEngine.setGlobal("HYPRCacheListener", obj)
    }

    override fun setScreenSize(width: Float, height: Float) {
        jsEngine.evaluate("HYPRPreloadController.setScreenSize($width, $height)")
    }

    override fun preloadRemoved(viewModelIdentifier: String) {
        jsEngine.evaluate("HYPRPreloadController.nativePreloadDidRemove('$viewModelIdentifier')")
    }

    override fun cachedVastOfferWithDirective(cachedAdJSON: String, adToPreload: JSONObject) {
        // The argument order differs from the parameters: the directive JSON goes first and the
        // cached ad JSON second, both inserted as raw JSON literals.
        jsEngine.evaluate("HYPRPreloadController.cachedVastOfferWithDirective($adToPreload, $cachedAdJSON)")
    }
}
