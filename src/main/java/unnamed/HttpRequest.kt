/*
 * Per-request settings. For example, HttpRequest(5000) gives 5000 ms for both timeouts, follows
 * redirects and sends no extra headers.
 */
package unnamed

/**
 * Per-request connection settings. Timeouts are in milliseconds; one value given positionally is
 * used for both the connect and the read timeout.
 */
data class HttpRequest(
    val connectTimeout: Int = DEFAULT_TIMEOUT_MILLIS,
    val readTimeout: Int = connectTimeout,
    val followRedirects: Boolean = true,
    val headers: Map<String, String> = emptyMap()
) {
    companion object {
        const val DEFAULT_TIMEOUT_MILLIS = 30_000
    }
}
