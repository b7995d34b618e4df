/*
 * Wraps a fixed cache controller and returns that same instance on every call.
 */
package unnamed

class CacheControllerHolder(private val cacheController: CacheController) : CacheControllerProvider {

    override fun getCacheController(): CacheController {
        return cacheController
    }
}
