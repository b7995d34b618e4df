/*
 * Deletes one cached asset from disk by key; a failed removal is logged and reported as a
 * cache-journal client error.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog

internal suspend fun CacheManager.removeAssetFromDisk(assetKey: String) {
    HyprMXLog.d("Removing asset from disk with key: $assetKey")
    val removed = diskLruCacheHelper.removeAsset(assetKey)
    if (!removed) {
        val errorMessage = "There was an error removing the asset with assetKey: $assetKey"
        HyprMXLog.e(errorMessage)
        clientErrorController.sendClientError(
            ErrorType.HYPRErrorTypeCacheJournal,
            errorMessage,
            4
        )
    }
}
