/*
 * Records the outcome of one video download in its cached asset entry and in the cache manager,
 * and returns whether a download failure is still within its allowance. A download failure raises
 * the asset's failure counter and returns true while the counter is at most 2. Every other path
 * returns false. A completed download is always stored through addAsset. If it is playable, it is
 * marked complete with its length and a UTC timestamp. If it is not playable, its files are
 * deleted and its failure counter is raised.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class VideoCacheJob(
    private val cacheResult: CacheResult,
    private val videoInfo: CachedAsset,
    private val videoRepository: CacheManager
) {
    suspend fun cacheVideo(): Boolean {
        try {
            when (cacheResult) {
                is CacheResult.DownloadFailure -> {
                    HyprMXLog.w("Error caching video for url: ${videoInfo.mediaAssetUrl}")
                    videoInfo.mediaDownloadFailures += 1

                    if (cacheResult.shouldRemoveAssetsFromWebview) {
                        videoRepository.deleteAssetFiles(videoInfo.mediaAssetUrl)
                        videoRepository.saveAssetCacheJournal()
                    }

                    // For example, the first and second failures give counts 1 and 2 and return
                    // true. The third gives 3, saves the journal and falls through to false.
                    if (videoInfo.mediaDownloadFailures <= 2) {
                        return true
                    }
                    videoRepository.saveAssetCacheJournal()
                }
                is CacheResult.DownloadComplete -> {
                    if (cacheResult.isPlayable) {
                        HyprMXLog.d("Video successfully cached for url: ${videoInfo.mediaAssetUrl}")
                        videoInfo.length = cacheResult.contentLength

                        val simpleDateFormat = SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            Locale.US
                        )
                        // Formatting in UTC is what makes the literal Z suffix in the pattern
                        // correct.
                        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                        videoInfo.lastCacheDate = simpleDateFormat.format(Date())
                        videoInfo.mediaDownloadFailures = 0
                        videoInfo.cacheComplete = true

                    } else {
                        HyprMXLog.d("Video is not playable for url: ${videoInfo.mediaAssetUrl}")
                        videoRepository.deleteAssetFiles(videoInfo.mediaAssetUrl)
                        videoInfo.mediaDownloadFailures += 1
                    }
                    videoRepository.addAsset(videoInfo.mediaAssetUrl, videoInfo)
                }
            }
        } catch (ex: IllegalStateException) {
            // Only IllegalStateException is caught here; it is logged and the method returns
            // false.
            HyprMXLog.e("Exception while putting video to disk", ex)
        }

        return false
    }
}
