/*
 * Handles preload requests from the NativePreloadController interface by keeping f instances in a
 * map keyed by view model identifier, updating ad entries and assets through CacheController, and
 * prefetching images through ImageCacheManager. Results are reported back through the
 * PreloadListener delegate. Most methods launch their work on the supplied scope and return before
 * it finishes, but resetVastCache blocks until the cache is cleared. The map is shared state:
 * storeInstance fills it asynchronously, and getPreloadedWebView hands each entry out once.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.webview.f
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

internal class PreloadManager(
    jsEngine: JsEngine,
    private val cacheController: CacheController,
    private val imageCacheManager: ImageCacheManager,
    private val applicationContext: Context,
    private val preloadedWebViews: MutableMap<String, f>,
    private val coroutineScope: CoroutineScope,
    private val preloadController: PreloadListener
) : NativePreloadController, PreloadListener by preloadController, CoroutineScope by coroutineScope {

    /**
     * Starts with an empty map and wraps the JsEngine in a PreloadControllerBridge, so neither the
     * map nor the listener is shared with the caller.
     */
    constructor(
        jsEngine: JsEngine,
        cacheController: CacheController,
        imageCacheManager: ImageCacheManager,
        applicationContext: Context,
        coroutineScope: CoroutineScope
    ) : this(
        jsEngine,
        cacheController,
        imageCacheManager,
        applicationContext,
        mutableMapOf(),
        coroutineScope,
        PreloadControllerBridge(jsEngine)
    )

    init {
        // Registers this instance during construction, before any other method can run.
        addCacheListener(this)
    }

    override fun updateScreenSize() {
        val widthDp =
            pxToDp(applicationContext.resources.displayMetrics.widthPixels, applicationContext)
        val heightDp =
            pxToDp(applicationContext.resources.displayMetrics.heightPixels, applicationContext)
        preloadController.setScreenSize(widthDp, heightDp)
    }

    override fun removeInstance(viewModelIdentifier: String) {
        HyprMXLog.d("removeInstance for $viewModelIdentifier")
        preloadedWebViews.remove(viewModelIdentifier)
        preloadController.preloadRemoved(viewModelIdentifier)
    }

    /**
     * The entry is created and stored inside a coroutine, so a lookup made straight after this
     * call may not find it yet.
     */
    override fun storeInstance(viewModelIdentifier: String) {
        HyprMXLog.d("storeInstance for $viewModelIdentifier")
        launch {
            f(applicationContext).apply {
                i(viewModelIdentifier, null)
                preloadedWebViews[viewModelIdentifier] = this
            }
        }
    }

    override fun getPreloadedWebView(viewModelIdentifier: String): f? {
        HyprMXLog.d("getPreloadedWebView for $viewModelIdentifier")
        return if (preloadedWebViews.containsKey(viewModelIdentifier)) {
            HyprMXLog.d("Preloaded WebView found for $viewModelIdentifier")
            // Lookup is one-shot: removeInstance drops the entry and calls preloadRemoved, so a
            // second call with the same identifier returns null.
            preloadedWebViews[viewModelIdentifier].also { removeInstance(viewModelIdentifier) }
        } else {
            null
        }
    }

    override fun cacheVastAssetForOffer(adId: String, assetURL: String, cancelExistingDownloads: Boolean) {
        HyprMXLog.d("cacheVastAssetForOffer adId=$adId cancelExistingDownloads=$cancelExistingDownloads")
        launch {
            // Cancelling runs before registering in the same coroutine, so the new asset is not
            // caught by the cancellation.
            if (cancelExistingDownloads) {
                cacheController.cancelAssetDownloads(adId)
            }
            cacheController.registerAssetForAd(assetURL, adId)
        }
    }

    override fun commitVastOffer(adState: String, adId: String) {
        HyprMXLog.d("commitVastOffer offerState=$adState adId=$adId")
        launch {
            val vastAd = cacheController.getAd(adId)
            vastAd.apply {
                // The keys identifier, tag_parse_failures and tag_download_failures are required,
                // and getString or getInt throws if one is missing. The exception is raised inside
                // the coroutine, not to the caller.
                val json = JSONObject(adState)
                this.adId = json.getString("identifier")
                this.url = json.getStringOrNull("url")
                this.lastParseDate = json.getStringOrNull("last_parse_date")
                this.tagParseFailures = json.getInt("tag_parse_failures")
                this.tagDownloadFailures = json.getInt("tag_download_failures")
                this.vastJsonData = json.getStringOrNull("vastJSONString")
                this.mediaAssetUrl = json.getStringOrNull("mediaAssetURL")
            }

            // The lookup uses the identifier just read from adState, so it can differ from adId. A
            // missing failure count becomes 0.
            vastAd.cacheManager.findAssetForAd(vastAd.adId)?.let { asset ->
                JSONObject(adState).apply {
                    getStringOrNull("mediaAssetURL")?.let { asset.mediaAssetUrl = it }
                    asset.mediaDownloadFailures = optInt("media_download_failures", 0)
                }
            }

            cacheController.cacheAd(adId, vastAd)

            // The asset keyed by the media URL is updated the same way and written back with
            // addAsset.
            vastAd.mediaAssetUrl?.let { mediaAssetUrl ->
                cacheController.getAsset(mediaAssetUrl).apply asset@{
                    JSONObject(adState).apply {
                        mediaDownloadFailures = optInt("media_download_failures")
                        getStringOrNull("mediaAssetURL")?.let { this@asset.mediaAssetUrl = it }
                    }
                }.also { cacheController.addAsset(mediaAssetUrl, it) }
            }
        }
    }

    override fun retrieveVastOffer(adToPreload: String) {
        launch {
            with(JSONObject(adToPreload)) {
                val adId = getString("id")
                val vastAd = cacheController.getAd(adId)
                val vastTagUrl = optString("vast_tag_url")
                // optString returns an empty string for a missing key, so an absent vast_tag_url
                // leaves the cached URL unchanged.
                if (vastTagUrl.isNotEmpty() && vastTagUrl != vastAd.url) {
                    vastAd.url = vastTagUrl
                    cacheController.cacheAd(adId, vastAd)
                }
                // The cached ad's JSON goes back together with the whole incoming object as the
                // directive.
                preloadController.cachedVastOfferWithDirective(vastAd.toJsonString(), this)
            }
        }
    }

    override fun removeVastOffer(adId: String) {
        launch {
            cacheController.removeAd(adId)
        }
    }

    override fun resetVastCache(): Boolean {
        HyprMXLog.d("resetVastCache")

        // runBlocking holds the calling thread while clearCache runs on the IO dispatcher, so the
        // Boolean can be returned synchronously.
        return runBlocking(Dispatchers.IO) {
            cacheController.clearCache()
        }
    }

    override fun preloadPortraitImage(
        portraitUrl: String,
        portraitWidth: Int,
        portraitHeight: Int,
        requiresConnectivity: Boolean?
    ) {
        // The prefetch runs in the background, so the call returns before the image is cached.
        launch {
            imageCacheManager.prefetchImage(portraitUrl)
        }
    }

    override fun preloadUIImage(
        url: String,
        width: Int,
        height: Int,
        aspectRatio: Float?,
        requiresConnectivity: Boolean?,
        usesContentSize: Int?,
        visibleByDefault: Int?
    ) {
        launch {
            imageCacheManager.prefetchImage(url)
        }
    }
}
