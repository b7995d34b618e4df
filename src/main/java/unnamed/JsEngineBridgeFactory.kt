package unnamed

/**
 * Creates the bridge for the given JS engine.
 */
internal object JsEngineBridgeFactory {
    /**
     * Returns a new updater on every call; nothing is cached or shared.
     */
    fun createJsBridge(
        jsEngine: JsEngine
    ): VastCacheStateUpdater {
        return VastCacheStateUpdater(jsEngine)
    }
}
