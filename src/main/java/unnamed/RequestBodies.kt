/*
 * Builds request bodies with the UTF-8 JSON media type. The client description is copied first, so
 * adding "d" never changes the caller's object.
 */
package unnamed

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Request bodies for the app's backend: JSON objects made of the client description and, when
 * given, a data string under "d" (the key the backend's answers use for their data).
 */
object RequestBodies {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    @JvmStatic
    fun create(clientInfo: JSONObject, data: String): RequestBody {
        val json = JSONObject(clientInfo.toString())
        // An empty data string adds no "d" key, so the body is the client description alone.
        if (data.isNotEmpty()) json.put("d", data)
        return json.toString().toRequestBody(JSON)
    }
}
