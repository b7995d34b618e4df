package unnamed

class VastCacheStateUpdater(private val jsEngine: JsEngine) : RequestParameterManager, AdCacheListener {
    override fun updateVastCacheState(adState: String) {
        // adState is inlined as JS source, so it must already be a valid JS expression.
        jsEngine.evaluate("HYPRRequestParameterManager.updateVastCacheState($adState);")
    }

    /** The cache's report of an ad (its JSON with cache info) is the script's VAST cache state. */
    override fun onAdCached(adJson: String) = updateVastCacheState(adJson)
}
