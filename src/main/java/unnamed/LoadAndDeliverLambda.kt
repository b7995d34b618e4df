package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoadAndDeliverLambda(request: CachedAsset, owner: CacheManager) {
    // Already-complete requests are skipped, and their callback is not called again.
    if (!request.cacheComplete) {
        val url = request.mediaAssetUrl
        // The download runs on IO; the result is applied back on the owner's scope context.
        val outcome = withContext(Dispatchers.IO) { owner.downloader.convert(url) }
        withContext(owner.coroutineScope.coroutineContext) {
            when (outcome) {
                is DownloadOutcome.Success -> {
                    request.cacheComplete = true
                    request.localFilePath = outcome.absolutePath
                    request.size = outcome.size
                    // Only successes are recorded, keyed by source URL. Failure leaves
                    // cacheComplete false.
                    owner.cacheLocations[url] = request
                    request.callback(url, CacheOutput.Success(url = outcome.absolutePath))
                }
                is DownloadOutcome.Failure -> {
                    request.callback(url, CacheOutput.Failure)
                }
            }
        }
    }
}
