/*
 * Each request is keyed by a caller-chosen id, and its connection settings and callback name
 * arrive as strings.
 */
package unnamed

/**
 * HTTP for the core script, exposed to it as "HYPRNativeNetworkController" (implemented by
 * NetworkRequestBridge). Results are delivered by calling the script function named [callback].
 */
interface JsNetworkController {

    fun request(
        id: String,
        url: String,
        body: String?,
        method: String,
        connectionConfiguration: String,
        callback: String
    )

    /**
     * The id is the same caller-chosen one that was passed to request.
     */
    fun abortRequest(id: String)
}
