package unnamed

import java.io.File

/**
 * One file to download: the target [file], the source [url], connect and read timeouts in
 * milliseconds, and an [extra] value of the caller's that travels with the request untouched.
 */
class DownloadRequest(
    @JvmField val file: File,
    @JvmField val url: String,
    @JvmField val connectTimeout: Int,
    @JvmField val readTimeout: Int,
    @JvmField val extra: Any?
)
