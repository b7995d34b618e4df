/*
 * A no-op placement delegate: requests and presents do nothing, hasAd is always false, and
 * presentAd never shows anything.
 */
package unnamed

/**
 * An [AdPlacement.PlacementDelegate] that ignores all requests and never reports an ad.
 */
internal class EmptyPlacementDelegate : AdPlacement.PlacementDelegate {
    override fun requestAd(placementName: String) {}
    /**
     * The bid overload always returns false and ignores the bid data.
     */
    override fun requestAd(placementName: String, bidResponseData: String): Boolean {
        return false
    }

    override fun hasAd(placementName: String): Boolean = false
    override fun presentAd(placementName: String) {}
}
