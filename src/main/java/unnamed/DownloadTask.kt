/*
 * Downloads one request with bounded retries. download loops over downloadOnce, retries only on
 * IOException, and stops at the first attempt that got any HTTP status, success or not.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads [request]'s url into [request]'s file, going through a temporary file in [dirPath] so a
 * broken transfer never leaves a partial target. Failures without an HTTP answer (network or file
 * errors) are tried again, at most [attempts] times in all.
 */
class DownloadTask(
    private val request: DownloadRequest,
    private val dirPath: String,
    private val attempts: Long
) {
    /** [statusCode] is the HTTP status of the last attempt, or [NO_RESPONSE] when none came. */
    class Result(@JvmField val statusCode: Int, @JvmField val file: File?)

    fun download(): Result {
        var result = Result(NO_RESPONSE, null)
        var attempt = 0L
        /**
         * maxOf guarantees one attempt, so attempts of 0 or less still run once. With attempts = 3
         * and three IOExceptions, the result is NO_RESPONSE with no file.
         */
        while (attempt < maxOf(attempts, 1L)) {
            attempt++
            result = try {
                downloadOnce()
            } catch (e: IOException) {
                Result(NO_RESPONSE, null)
            }
            if (result.statusCode != NO_RESPONSE) break
        }
        return result
    }

    private fun downloadOnce(): Result {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = request.connectTimeout
            connection.readTimeout = request.readTimeout
            connection.instanceFollowRedirects = true
            val code = connection.responseCode
            // A non-2xx answer returns its code with no file and ends the loop; a 404, for
            // example, is not retried.
            if (code !in 200..299) return Result(code, null)

            // For example, target a.mp4 is first written to a.mp4.tmp in dirPath.
            val temp = File(dirPath, request.file.name + ".tmp")
            connection.inputStream.use { input ->
                temp.outputStream().use { output -> input.copyTo(output) }
            }
            val target = request.file
            // An existing target is deleted before the rename. If the delete or the rename fails,
            // the temp file is removed and the IOException feeds the retry loop.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                temp.delete()
                throw IOException("Could not move the download to $target")
            }
            return Result(code, target)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val NO_RESPONSE = -1
    }
}
