/*
 * Connects named ad placements to a JavaScript engine. The init block registers this object as the
 * engine's HYPRPlacementListener global. The engine's on* callbacks then run on the main scope,
 * look the placement up by name and notify its listener. loadAd and isAdAvailable go the other
 * way, evaluating HYPRPlacementController calls, and updatePlacements merges a JSON array into the
 * set.
 */
package unnamed

import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class PlacementController(
    private val jsEngine: JsEngine
) : PlacementControl, CoroutineScope by MainScope() {

    /**
     * Kept in insertion order; names are searched linearly, and entries are only ever added here,
     * never removed.
     */
    override val placements = LinkedHashSet<AdPlacement>()

    init {
        jsEngine.setGlobal("HYPRPlacementListener", this)
    }

    override fun updatePlacements(
        placementsJsonString: String,
        placementDelegator: AdPlacement.PlacementDelegate
    ) {
        val placementsArray = JSONArray(placementsJsonString)
        val newPlacements = List(placementsArray.length()) { position ->
            val jsonObject = JSONObject(placementsArray.get(position).toString())
            val id = jsonObject.optLong("id")
            val placementType = jsonObject.optString("type")
            val placementTag = jsonObject.optString("name")
            // The match ignores case, so "invalid" selects INVALID; an unknown type throws before
            // any existing placement is touched.
            val type = PlacementType.values()
                .firstOrNull { it.name.equals(placementType, true) }
                ?: throw IllegalArgumentException("Invalid PlacementImpl Type.")
            AdPlacement(
                placementDelegator,
                type,
                placementTag
            )
        }

        // Existing entries keep their identity and only take the new type and delegate; names
        // missing from the JSON stay in the set.
        newPlacements.toSet().forEach { newPlacement ->
            val matched =
                placements.firstOrNull { it.name == newPlacement.name }
            if (matched != null) {
                matched.type = newPlacement.type
                // Re-set the delegate:
                matched.placementDelegate = placementDelegator
            } else {
                // put in the new entry.
                placements.add(newPlacement)
            }
        }
    }

    override fun getPlacement(placementName: String): AdPlacement {
        var result = placements.firstOrNull { it.name == placementName }
        if (result == null) {
            // An unknown name gets a stored INVALID placement, so later lookups of that name
            // return the same object.
            result = AdPlacement(EmptyPlacementDelegate(), PlacementType.INVALID, placementName)
            placements.add(result)
        }
        return result
    }

    override fun loadAd(placementName: String) {
        // quote turns the name into a JSON string literal, so quotes in it cannot break the
        // script.
        jsEngine.evaluate("HYPRPlacementController.loadAd(${JSONObject.quote(placementName)})")
    }

    override fun isAdAvailable(placementName: String): Boolean {
        // The cast throws if the engine returns anything but a Boolean.
        return jsEngine.evaluateForResponse("HYPRPlacementController.isAdAvailable(${JSONObject.quote(placementName)})") as Boolean
    }

    override fun onAdCleared(placementName: String) {
        // MainScope runs the block on the main thread, whatever thread the engine called from.
        launch {
            HyprMXLog.d("onAdCleared - $placementName")
            // This only makes sure the placement exists; no listener is told.
            getPlacement(placementName)
        }
    }

    override fun onAdExpired(placementName: String) {
        launch {
            HyprMXLog.d("onAdExpired - $placementName")
            getPlacement(placementName).let {
                it.placementListener?.onAdExpired(it)
            }
        }
    }

    override fun onLoadAdFailure(placementName: String, error: String) {
        launch {
            HyprMXLog.d("onLoadAdFailure - $error")
            getPlacement(placementName).let {
                it.placementListener?.onAdNotAvailable(it)
            }
        }
    }

    override fun onLoadAdSuccess(placementName: String, isPreload: Boolean) {
        launch {
            getPlacement(placementName).let {
                val placementListener = it.placementListener
                // Only a preload success counts as available; any other success reports the ad as
                // not available.
                if (isPreload) {
                    placementListener?.onAdAvailable(it)
                } else {
                    placementListener?.onAdNotAvailable(it)
                }
            }
        }
    }
}
