/*
 * Turns the script's configuration string into an HttpRequest, using defaults for absent keys, and
 * formats response headers into JSON for the script.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the connection configuration the core script passes with a network request, and writes
 * response headers back for it.
 *
 * Configuration keys (all optional): "timeout" (milliseconds, connect and read),
 * "followRedirects" (boolean) and "headers" (object of name -> value).
 */
internal object RequestConfigParser {

    /** @throws IllegalArgumentException if [config] is not a JSON object. */
    fun parse(config: String): HttpRequest {
        val json = try {
            JSONObject(config)
        } catch (e: JSONException) {
            // The JSONException is kept as the cause.
            throw IllegalArgumentException("Invalid connection configuration: ${e.message}", e)
        }
        // One value is used for both the connect and read timeouts. optInt accepts numbers and
        // numeric strings, and anything else falls back to the default.
        val timeout = json.optInt("timeout", HttpRequest.DEFAULT_TIMEOUT_MILLIS)
        val headers = mutableMapOf<String, String>()
        json.optJSONObject("headers")?.let { headerJson ->
            for (name in headerJson.keys()) {
                // optString turns non-string values into text, e.g. 5 becomes "5". A repeated name
                // keeps its last value.
                headers[name] = headerJson.optString(name)
            }
        }
        return HttpRequest(
            connectTimeout = timeout,
            readTimeout = timeout,
            followRedirects = json.optBoolean("followRedirects", true),
            headers = headers
        )
    }

    /**
     * Puts the response [headers] under "headers" in [json], one string per name (several values
     * joined with ", "). The status line, which has no name, is left out.
     */
    fun addHeaders(json: JSONObject, headers: Map<String?, List<String>>) {
        val headerJson = JSONObject()
        for ((name, values) in headers) {
            if (name != null) {
                // e.g. Set-Cookie with ["a=1","b=2"] becomes "a=1, b=2".
                headerJson.put(name, values.joinToString(", "))
            }
        }
        json.put("headers", headerJson)
    }
}
