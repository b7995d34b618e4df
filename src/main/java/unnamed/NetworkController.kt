package unnamed

import java.io.InputStream

/** HTTP transport (implemented by HttpRequestClient). */
interface NetworkController {

    /**
     * Sends [body] (for POST, PUT and PATCH) with [httpMethod] and hands the response stream to
     * [responseFun], whose result becomes the response body.
     */
    suspend fun <T> request(
        url: String,
        body: String?,
        httpMethod: String,
        httpRequest: HttpRequest,
        responseFun: suspend (InputStream?) -> T?
    ): HttpResponse<T>

    /** POSTs [body]; the response body is read as text. */
    suspend fun postRequest(
        url: String,
        body: String?,
        httpRequest: HttpRequest = HttpRequest()
    ): HttpResponse<String?>

    /** GETs [url]; the response body is read as text. */
    suspend fun getRequest(url: String, httpRequest: HttpRequest = HttpRequest()): HttpResponse<String?>
}
