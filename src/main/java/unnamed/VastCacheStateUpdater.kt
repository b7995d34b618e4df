package unnamed

class VastCacheStateUpdater(private val jsEngine: JsEngine) : RequestParameterManager {
    override fun updateVastCacheState(adState: String) {
        // adState is inlined as JS source, so it must already be a valid JS expression.
        jsEngine.evaluate("HYPRRequestParameterManager.updateVastCacheState($adState);")
    }
}
