/*
 * Tells the cache manager's listener, if one is set, that adId is cached.
 */
package unnamed

internal class NotifyCallbackLambda(
    private val host: CacheManager,
    private val adId: String
) {
    operator fun invoke() {
        host.listener?.onAdCached(adId)
    }
}
