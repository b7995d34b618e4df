/*
 * Downloads one asset's media file, records a successful result on the request and in the owner's
 * assetCache, and reports the outcome through VideoCacheJob. It repeats the download while that
 * job asks for a retry. The network work runs on Dispatchers.IO and the bookkeeping on the owner's
 * coroutine context, so this code changes the request and the map only there. downloadToCache
 * counts only a complete, playable file as success.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** CacheManager's form of the call below (registerAssetForAd). */
internal suspend fun CacheManager.downloadAsset(request: CachedAsset) = downloadAsset(request, this)

private suspend fun downloadAsset(request: CachedAsset, owner: CacheManager) {
    // Already-complete requests are skipped, and their callback is not called again.
    if (!request.cacheComplete) {
        val url = request.mediaAssetUrl
        // Set by the callback on each pass. The loop downloads the same URL again while the latest
        // VideoCacheJob answer is true.
        var retry = false
        do {
            // The download runs on IO; the result is applied back on the owner's scope context.
            val outcome = withContext(Dispatchers.IO) { owner.downloader.downloadToCache(url) }
            // The callback hands VideoDownloadTask's result to VideoCacheJob, which records it on
            // the asset (length, date or failure count) and stores it; it answers true while a
            // failed download may be tried again.
            suspend fun CachedAsset.callback(url: String, output: CacheOutput) {
                retry = VideoCacheJob(outcome.result, this, owner).cacheVideo()
            }
            withContext(owner.coroutineContext) {
                when (outcome) {
                    is DownloadOutcome.Success -> {
                        // For example, a success with a 2048-byte file sets cacheComplete, the
                        // path from downloadToCache and size 2048 before the map entry is written.
                        request.cacheComplete = true
                        request.localFilePath = outcome.absolutePath
                        request.size = outcome.size
                        // Only successes are recorded, keyed by the md5 of the source URL like
                        // every assetCache entry. Failure leaves cacheComplete false.
                        owner.assetCache[SdkUtils.md5(url)] = request
                        request.callback(url, CacheOutput.Success(url = outcome.absolutePath))
                    }
                    is DownloadOutcome.Failure -> {
                        request.callback(url, CacheOutput.Failure)
                    }
                }
            }
        } while (retry)
    }
}

/** A finished download; [result] is VideoDownloadTask's answer. Success means complete and playable. */
internal sealed class DownloadOutcome(val result: CacheResult) {
    class Success(val absolutePath: String, val size: Long, result: CacheResult) : DownloadOutcome(result)
    class Failure(result: CacheResult) : DownloadOutcome(result)
}

/** What the asset's callback is told: the cached file's path, or failure. */
internal sealed class CacheOutput {
    class Success(val url: String) : CacheOutput()
    object Failure : CacheOutput()
}

/** Downloads [url] into the disk cache through VideoDownloadTask. */
internal suspend fun AssetDownloadScope.downloadToCache(url: String): DownloadOutcome {
    val result = VideoDownloadTask(this, url).run(this)
    return if (result is CacheResult.DownloadComplete && result.isPlayable) {
        // The path is built from the same md5 key the asset cache stores under, so it names this
        // URL's entry.
        DownloadOutcome.Success(diskLruCacheHelper.getCachedFilePath(context, SdkUtils.md5(url)), result.contentLength, result)
    } else DownloadOutcome.Failure(result)
}
