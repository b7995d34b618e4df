package unnamed

/** Outcome of a NetworkController request. [code] is the HTTP status (0 if none was received). */
sealed class HttpResponse<out T>(val code: Int) {

    /** A response was received; [body] is what the caller's stream reader returned. */
    class DownloadResponse<out T>(
        code: Int,
        val body: T?,
        val headers: Map<String?, List<String>>,
        val contentLength: Long
    ) : HttpResponse<T>(code)

    /** The request failed; [error] describes the exception. */
    class ErrorResponse(val error: String, code: Int) : HttpResponse<Nothing>(code)
}
