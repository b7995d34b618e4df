package unnamed

class CacheControllerProvider2(private val cacheController: CacheController) : CacheControllerProvider {

    override fun getCacheController(): CacheController {
        return cacheController
    }
}
