/*
 * Runs HTTP requests on `Dispatchers.IO` with `HttpURLConnection` and wraps the outcome in an
 * `HttpResponse`. The generic `request` opens the connection, applies timeouts, redirects and
 * headers, and writes an optional body. It then reads the status and passes the input stream to a
 * caller-supplied decoder. `postRequest` and `getRequest` fix the method and choose how the
 * response stream becomes text. Any exception becomes an `ErrorResponse` rather than propagating.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpRequestClient(
    private val context: Context
) : NetworkController {

    override suspend fun <T> request(
        url: String,
        body: String?,
        httpMethod: String,
        httpRequest: HttpRequest,
        responseFun: suspend (InputStream?) -> T?
    ) = withContext(Dispatchers.IO) {

        var connection: HttpURLConnection? = null
        // Stays 0 if `URL` or `openConnection` throws; otherwise the finally block sets it, and
        // the catch reports it.
        var responseCode = 0

        try {
            connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.apply {
                    instanceFollowRedirects = httpRequest.followRedirects
                    readTimeout = httpRequest.readTimeout
                    connectTimeout = httpRequest.connectTimeout
                    // HttpURLConnection rejects "PATCH" (ProtocolException); PATCH goes as POST with an override header.
                    requestMethod = if (httpMethod == "PATCH") "POST" else httpMethod
                }
                // PATCH is sent as POST with a method override header
                if (httpMethod == "PATCH") {
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
                }

                connection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context))
                connection.setRequestProperty("Accept", "*/*")
                connection.setRequestProperty("Accept-Language", "en-us")
                // Caller headers are applied after the defaults, so a matching key such as
                // `Accept` overwrites the default value.
                httpRequest.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }

                if (
                    (
                            httpMethod == "POST"
                                    || httpMethod == "PUT"
                                    || httpMethod == "PATCH"
                            ) && body != null
                ) {
                    // Send the body with a fixed content length instead of chunked streaming
                    val postBytes: ByteArray = body.toByteArray(Charsets.UTF_8)
                    connection.setFixedLengthStreamingMode(postBytes.size)

                    connection.doOutput = true
                    // body is written as the request body; output is enabled only for
                    // POST, PUT or PATCH with a non-null body.
                    connection.outputStream.writer(Charsets.UTF_8).use { it.write(body) }
                }
                // Uses the long-returning getter on API 24 (N) and later; on older devices the int
                // length is widened. -1 means the length is unknown.
                val contentSize =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) connection.contentLengthLong else connection.contentLength.toLong()
                // This shadows the outer `responseCode`; the outer one is assigned only in the
                // finally block.
                val responseCode = connection.responseCode
                // For error statuses `HttpURLConnection.getInputStream` throws `IOException`, so
                // the caller gets an `ErrorResponse`, not a `DownloadResponse` with an error body.
                val data = responseFun(connection.inputStream)

                HttpResponse.DownloadResponse(responseCode, data, connection.headerFields, contentSize)
            } finally {
                // Runs on both success and failure, so the catch block can report the status code
                // before the connection is released.
                responseCode = connection.responseCode
                connection.disconnect()
            }
        } catch (ex: Exception) {
            HttpResponse.ErrorResponse(ex.toString(), responseCode)
        }
    }

    override suspend fun postRequest(
        url: String,
        body: String?,
        httpRequest: HttpRequest
    ): HttpResponse<String?> {
        // A null stream yields null data; otherwise the body is decoded by `StreamDecodeTask`.
        return request(url, body, "POST", httpRequest) { inputStream -> inputStream?.let { StreamDecodeTask().run(it) } }
    }

    override suspend fun getRequest(url: String, httpRequest: HttpRequest): HttpResponse<String?> {
        // GET never sends a body because `body` is null, so the output branch in `request` is
        // skipped.
        return request(url, null, "GET", httpRequest) { inputStream ->
            inputStream?.readStreamAsText()
        }
    }

}
