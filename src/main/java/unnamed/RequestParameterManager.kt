package unnamed

/** Sends native state the core script uses as request parameters. */
interface RequestParameterManager {
    /** [adState] is a JS expression (JSON) describing the VAST cache. */
    fun updateVastCacheState(adState: String)
}
