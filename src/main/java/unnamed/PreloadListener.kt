/*
 * Calls from native code into the script's preload controller: set it up with cache sizes, then
 * pass it the screen size, the cache listener, removed views and cached VAST offers.
 */
package unnamed

import org.json.JSONObject

/**
 * The core script's preload controller, seen from native code (implemented by
 * PreloadControllerBridge, which forwards each call to the script).
 */
interface PreloadListener {

    fun createPreloadController(cacheSize: Int, cacheLimit: Int)

    /** Exposes [obj] to the script as the cache listener. */
    fun addCacheListener(obj: Any)

    /** Tells the script the screen size in dp. */
    fun setScreenSize(width: Float, height: Float)

    /** Tells the script the preloaded view [viewModelIdentifier] is gone. */
    fun preloadRemoved(viewModelIdentifier: String)

    /** Hands the script a cached VAST offer together with the preload request it answers. */
    fun cachedVastOfferWithDirective(cachedAdJSON: String, adToPreload: JSONObject)
}
