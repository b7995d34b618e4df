/*
 * All posts share one lazily built OkHttp client with 15-second connect and read timeouts. post
 * returns the body text or null and does not throw for network or URL errors.
 */
package unnamed

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Blocking HTTP calls for the app's own backend; call them off the main thread.
 */
object HttpRequests {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * POSTs [body] to [url]; returns the response body text of a successful (2xx) response, or null
     * on any other status or a network error.
     */
    @JvmStatic
    fun post(url: String, body: RequestBody): String? {
        val request = Request.Builder().url(url).post(body).build()
        return try {
            // use closes the response, so the body is read inside the block. A 2xx answer with no
            // body also yields null.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) response.body?.string() else null
            }
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            // A malformed URL (e.g. a bad override of the base URL).
            null
        }
    }
}
