/*
 * Lets script code start and abort HTTP requests through the global HYPRNativeNetworkController,
 * which is set at construction. Each request runs in a coroutine on ioDispatcher and answers by
 * evaluating the named callback with the id and a JSON object. Jobs are kept by id in activeJobs
 * so abortRequest can cancel them.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Collections

class NetworkRequestBridge @JvmOverloads constructor(
    private val networkController: NetworkController,
    private val jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : JsNetworkController {
    /**
     * Maps request id to its job. Finished or aborted requests leave a null entry rather than
     * being removed. Synchronized: requests finish on IO threads while the script calls in.
     */
    private val activeJobs = Collections.synchronizedMap(mutableMapOf<String, Job?>())

    init {
        jsEngine.setGlobal("HYPRNativeNetworkController", this)
    }

    override fun abortRequest(id: String) {
        // An unknown id gets null and cancels nothing, yet the id is still stored with a null job.
        activeJobs[id]?.cancel()
        activeJobs[id] = null
    }

    override fun request(
        id: String,
        url: String,
        body: String?,
        method: String,
        connectionConfiguration: String,
        callback: String
    ) {
        // Reusing an id that is still in flight overwrites its entry, so the earlier job can no
        // longer be aborted by id.
        activeJobs[id] = coroutineScope.launch(ioDispatcher) {
            try {
                HyprMXLog.d("Network request $id to $url with method $method")
                val request = RequestConfigParser.parse(connectionConfiguration)

                val response = networkController.request(url, body, method, request) {
                    // use closes the stream after reading it as text; the lambda returns null when
                    // no stream is given.
                    it?.use { it.readStreamAsText() }
                }

                // Errors report code and error; downloads report code, body and the headers
                // RequestConfigParser adds.
                when (response) {
                    is HttpResponse.ErrorResponse -> {
                        JSONObject().apply {
                            put("code", response.code)
                            put("error", response.error)
                        }.let {
                            jsEngine.evaluate("$callback('$id', $it);")
                        }
                    }
                    is HttpResponse.DownloadResponse -> {
                        HyprMXLog.d("Network response returned with ${response.body}")
                        JSONObject().apply {
                            RequestConfigParser.addHeaders(this, response.headers)
                            put("code", response.code)
                            put("body", response.body)
                        }.let {
                            jsEngine.evaluate("$callback('$id', $it);")
                        }
                    }
                }
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException becomes a code -1 callback; other exceptions leave
                // this block without any callback.
                HyprMXLog.e("Error making request to url: ${e.message}")
                JSONObject().apply {
                    put("code", -1)
                    put("error", "Exception making network request")
                }.let {
                    jsEngine.evaluate("$callback('$id', $it);")
                }
            }

            // Reached once a callback has run; if cancellation stops the job first, abortRequest
            // has already set the entry to null.
            activeJobs[id] = null
        }
    }
}
