package unnamed

/** Outcome of downloading one video into the asset cache. */
sealed class CacheResult {

    /** The whole file is on disk; [isPlayable] says whether it plays as media. */
    class DownloadComplete(val isPlayable: Boolean, val contentLength: Long) : CacheResult()

    /**
     * The download failed. [shouldRemoveAssetsFromWebview] is true when partial files are left
     * behind and must be removed.
     */
    class DownloadFailure(val shouldRemoveAssetsFromWebview: Boolean) : CacheResult()
}
