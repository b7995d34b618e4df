/*
 * Two placement contracts. PlacementControl keeps the placement set, which updatePlacements fills
 * from JSON; it answers lookups, loads and availability by name and receives the script's load
 * outcomes. PlacementBase starts a load from a bid response.
 */
package unnamed

/**
 * The placement registry and the core script's placement callbacks (implemented by
 * [PlacementController], which the script reaches as "HYPRPlacementListener").
 */
interface PlacementControl {
    val placements: Set<AdPlacement>

    fun updatePlacements(placementsJsonString: String, placementDelegator: AdPlacement.PlacementDelegate)
    fun getPlacement(placementName: String): AdPlacement
    fun loadAd(placementName: String)
    fun isAdAvailable(placementName: String): Boolean

    fun onAdCleared(placementName: String)
    fun onAdExpired(placementName: String)
    fun onLoadAdFailure(placementName: String, error: String)
    fun onLoadAdSuccess(placementName: String, isPreload: Boolean)
}

/**
 * Loading a placement's ad from a bid response; the answer says whether the request was made.
 */
interface PlacementBase {
    fun requestAd(placementName: String, bidResponseData: String): Boolean
}
