package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoadAndDeliverLambda(request: CachedAsset, owner: CacheManager) {
    // Already-complete requests are skipped.
    if (!request.cacheComplete) {
        val url = request.mediaAssetUrl
        do {
            // The download runs on IO; the result is applied back on the owner's scope context.
            val outcome = withContext(Dispatchers.IO) { VideoDownloadTask(owner.downloader, url).run(this) }
            // VideoCacheJob records the result on the asset (complete, size, date or failure
            // count) and stores it; it answers true while a failed download may be tried again.
            val retry = withContext(owner.coroutineContext) {
                VideoCacheJob(outcome, request, owner).cacheVideo()
            }
        } while (retry)
    }
}
