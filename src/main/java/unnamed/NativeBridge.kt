/*
 * Each command takes only strings, some of them JSON. Pause and resume work as a pair, and so do
 * adding and removing the JavaScript interface.
 */
package unnamed

/**
 * Commands the script sends to the native side of an ad web view.
 */
interface NativeBridge {
    fun addJavascriptInterface()

    fun removeJavascriptInterface()

    /** JSON {data, baseUrl, mimeType, encoding} of the ad's HTML. */
    fun setAdHtml(data: String)

    /** JSON {url, params, query} of a catalog frame to load with POST. */
    fun setCatalogFramePost(data: String)

    fun runScript(script: String)

    fun setUrl(url: String)

    fun postUrl(url: String, postParams: String)

    fun pauseJSExecution()

    fun resumeJSExecution()

    fun navigateBack()

    fun navigateForward()
}
