/*
 * Downloads a video into a disk cache entry keyed by the MD5 of its URL and reports the outcome as
 * a CacheResult. The network request streams the response body straight into that entry.
 * Afterwards the stored size is compared with the declared content length, and the asset is
 * checked for playability on the IO dispatcher. Every failure path returns DownloadFailure, whose
 * flag tells whether assets should be removed from the webview.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class VideoDownloadTask(
    private val downloadScope: AssetDownloadScope,
    private val url: String
) {

    suspend fun run(scope: CoroutineScope): CacheResult =
        try {
            HyprMXLog.d("Starting video download.")
            val urlMD5 = SdkUtils.md5(url)
            // The entry is prepared before the request starts, because the response callback
            // writes into this same entry.
            downloadScope.diskLruCacheHelper.prepareEntry(urlMD5)
            // The response body is streamed straight into the disk cache entry
            val response = downloadScope.networkRequestController.request(
                url,
                null,
                "GET",
                HttpRequest(),
                { inputStream ->
                    downloadScope.diskLruCacheHelper.writeEntry(urlMD5, inputStream)
                })
            // Responses that are not downloads, or whose status is outside 200..299, fall through
            // to a failure that keeps the webview assets.
            if (response is HttpResponse.DownloadResponse && response.code in 200..299) {
                if (response.body == true) {
                    val availableStorage = SdkUtils.getAvailableStorageBytes()
                    // The comparison is strict, so a content length equal to the free bytes is
                    // treated as insufficient storage.
                    if (response.contentLength < availableStorage) {
                        val downloadedLength = downloadScope.diskLruCacheHelper.getEntrySize(urlMD5)
                        val isPlayableAsset = withContext(Dispatchers.IO) {
                            PlayableAssetCheck(downloadScope, urlMD5).isPlayable()
                        }

                        // For example, 5,000,000 bytes declared but 4,200,000 stored counts as an
                        // incomplete download.
                        if (downloadedLength == response.contentLength) {
                            CacheResult.DownloadComplete(
                                isPlayableAsset,
                                response.contentLength
                            )
                        } else {
                            HyprMXLog.e(
                                "Incomplete Download.Downloaded: $downloadedLength.Expected: ${response.contentLength}.".trimMargin()
                            )
                            CacheResult.DownloadFailure(shouldRemoveAssetsFromWebview = true)
                        }
                    } else {
                        downloadScope.clientErrorController.sendClientError(
                            ErrorType.HYPRErrorTypeVastCachingAssetError,
                            "Failed to cache vast video. Insufficient storage. Free space left: $availableStorage, video length: ${response.contentLength}, video url: $url".trimMargin(),
                            4
                        )
                        CacheResult.DownloadFailure(shouldRemoveAssetsFromWebview = false)
                    }
                } else {
                    HyprMXLog.e("Download not put to disk.")
                    CacheResult.DownloadFailure(shouldRemoveAssetsFromWebview = true)
                }
            } else {
                CacheResult.DownloadFailure(shouldRemoveAssetsFromWebview = false)
            }
        } catch (e: Exception) {
            // An inactive scope means the coroutine was cancelled, so the exception is logged as a
            // cancellation rather than an error.
            if (scope.isActive) {
                HyprMXLog.e("Exception downloading video", e)
            } else {
                HyprMXLog.d("Download cancelled for $url")
            }

            CacheResult.DownloadFailure(shouldRemoveAssetsFromWebview = false)
        }
}
