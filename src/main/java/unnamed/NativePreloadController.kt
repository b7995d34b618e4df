/*
 * Keys differ by area: web view instances are stored, handed out and removed by view model
 * identifier, VAST offers by ad id, and images by URL with their sizes.
 */
package unnamed

import com.hyprmx.android.sdk.webview.f

/**
 * Native preload service the core script drives (implemented by PreloadManager): preloaded web
 * views, cached VAST offers and images.
 */
interface NativePreloadController {

    fun updateScreenSize()

    fun removeInstance(viewModelIdentifier: String)

    fun storeInstance(viewModelIdentifier: String)

    /** Hands out the preloaded web view once; null if there is none. */
    fun getPreloadedWebView(viewModelIdentifier: String): f?

    fun cacheVastAssetForOffer(adId: String, assetURL: String, cancelExistingDownloads: Boolean)

    /**
     * adState is passed along with the id when the offer is committed.
     */
    fun commitVastOffer(adState: String, adId: String)

    fun retrieveVastOffer(adToPreload: String)

    fun removeVastOffer(adId: String)

    fun resetVastCache(): Boolean

    /**
     * A null requiresConnectivity leaves the choice to the implementation.
     */
    fun preloadPortraitImage(
        portraitUrl: String,
        portraitWidth: Int,
        portraitHeight: Int,
        requiresConnectivity: Boolean?
    )

    /**
     * usesContentSize and visibleByDefault arrive as nullable Ints rather than Booleans, and a
     * null aspectRatio means none was given.
     */
    fun preloadUIImage(
        url: String,
        width: Int,
        height: Int,
        aspectRatio: Float?,
        requiresConnectivity: Boolean?,
        usesContentSize: Int?,
        visibleByDefault: Int?
    )
}
