package unnamed

/**
 * Each call returns a new JsBridge wrapping the given engine.
 */
fun create(jsEngine: JsEngine): JsBridge =
    JsBridge(jsEngine)
