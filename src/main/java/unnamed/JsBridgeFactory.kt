package unnamed

/**
 * Each call returns a new JsBridge wrapping the given bridge.
 */
fun create(webViewBridge: WebViewBridge): JsBridge =
    JsBridge(webViewBridge)
