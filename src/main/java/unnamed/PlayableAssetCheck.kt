package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * Checks that the cached asset for [assetKey] is playable media, reporting an error if it is not.
 */
internal class PlayableAssetCheck constructor(
    val owner: AssetDownloadScope,
    val assetKey: String
) {
    /**
     * Checks the on-disk file for assetKey. When it is not playable media, it logs, reports a
     * caching error and returns false.
     */
    internal suspend fun isPlayable() : Boolean {
        SdkUtils.isPlayableMedia(owner.diskLruCacheHelper.getCachedFilePath(owner.context, assetKey)).run {
            if(!this) {
                val msg = "Video NOT playable with asset key: $assetKey"
                HyprMXLog.e(msg)
                owner.clientErrorController.sendClientError(
                    ErrorType.HYPRErrorTypeVastCachingAssetError,
                    msg,
                    4
                )
                return false
            }
            return true
        }
    }
}
