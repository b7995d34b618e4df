/*
 * Drives the interstitial from activity resumes and SDK callbacks. Two flags shared by every path
 * keep at most one initialization and one load in flight at a time. A finished initialization also
 * asks for a load. interstitialPlacement is the only way to reach the placement, and it attaches
 * the shared listener whenever the SDK returns a new Placement object, so every load result clears
 * the loading flag. A closed or failed ad is reported to InterstitialManager, and a close also
 * starts the next load.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType
import java.util.UUID

/**
 * Keeps the HyprMX SDK initialized and the app's interstitial placement loaded. Every resume of one
 * of the app's activities (ActivityTracker) starts initialization if needed, or a load if no ad is
 * ready or loading.
 *
 * The distributor id and the placement name are settings: the system properties
 * [PROP_DISTRIBUTOR_ID] / [PROP_PLACEMENT], else the application meta-data [META_DISTRIBUTOR_ID] /
 * [META_PLACEMENT]. Without a distributor id the SDK is not initialized and no ad is ever shown.
 * Callbacks arrive on the main thread.
 */
object AdLoader {
    const val PROP_DISTRIBUTOR_ID = "wallpaper.hyprmx.distributor_id"
    const val PROP_PLACEMENT = "wallpaper.hyprmx.interstitial_placement"
    const val META_DISTRIBUTOR_ID = "hyprmx_distributor_id"
    const val META_PLACEMENT = "hyprmx_interstitial_placement"

    /** Used when no placement name is set. */
    const val DEFAULT_PLACEMENT = "Interstitial"

    private const val PREFS = "ad_loader"
    private const val KEY_USER_ID = "hyprmx_user_id"

    /** The SDK facade the app uses. */
    val hyprMX: HyprMXIf by lazy { HyprMXImpl() }

    /**
     * These are plain fields with no locking; they depend on every caller and SDK callback running
     * on the main thread.
     */
    private var initializing = false
    private var loading = false
    /**
     * Set in initialize and read by interstitialPlacement. It stays null until a distributor id is
     * found, so no placement is looked up before then.
     */
    private var placementName: String? = null
    /**
     * The last Placement given placementListener. It is compared by identity, so the listener is
     * set again only when the SDK hands back a different object.
     */
    private var listenedPlacement: Placement? = null

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        val context = activity.applicationContext
        // Once the SDK is initialized, a resume only tops up the ad; while initialization is
        // running, a resume does nothing.
        if (hyprMX.initializationState == HyprMXState.INITIALIZATION_COMPLETE) {
            loadInterstitial()
        } else if (!initializing) {
            initialize(context)
        }
    }

    private fun initialize(context: Context) {
        // A missing distributor id returns before initializing is set, so every later resume reads
        // the settings again.
        val distributorId = setting(context, PROP_DISTRIBUTOR_ID, META_DISTRIBUTOR_ID) ?: return
        // Example: with neither the property nor the meta-data set, the placement name is
        // "Interstitial".
        placementName = setting(context, PROP_PLACEMENT, META_PLACEMENT) ?: DEFAULT_PLACEMENT
        // Set before the SDK call, so a resume that comes during initialization does not start a
        // second one.
        initializing = true
        hyprMX.initialize(context, distributorId, userId(context), object : HyprMXIf.HyprMXInitializationListener {
            override fun initializationComplete() {
                initializing = false
                // A load still waiting from an earlier SDK session never gets its answer.
                loading = false
                loadInterstitial()
            }

            override fun initializationFailed() {
                // The next resume tries again.
                initializing = false
            }
        })
    }

    /** Starts loading the interstitial unless one is ready or already loading. */
    fun loadInterstitial() {
        val placement = interstitialPlacement() ?: return
        // Example: with one loadAd in flight, a second resume finds loading true and does nothing
        // until a listener callback clears the flag.
        if (loading || placement.isAdAvailable()) return
        loading = true
        placement.loadAd()
    }

    /**
     * The interstitial placement, once the SDK is initialized and knows the placement; else null.
     */
    fun interstitialPlacement(): Placement? {
        if (hyprMX.initializationState != HyprMXState.INITIALIZATION_COMPLETE) return null
        val name = placementName ?: return null
        val placement = hyprMX.getPlacement(name)
        // An unknown placement name gives an INVALID placement rather than null, so that case is
        // treated the same as having no placement.
        if (placement.type == PlacementType.INVALID) return null
        if (placement !== listenedPlacement) {
            placement.setPlacementListener(placementListener)
            listenedPlacement = placement
        }
        return placement
    }

    private val placementListener = object : Placement.PlacementListener {
        override fun onAdAvailable(placement: Placement) {
            loading = false
        }

        override fun onAdNotAvailable(placement: Placement) {
            // No fill: the next resume asks again.
            loading = false
        }

        override fun onAdExpired(placement: Placement) {
            loading = false
            // An expired ad is replaced at once instead of on the next resume.
            loadInterstitial()
        }

        override fun onAdStarted(placement: Placement) {}

        override fun onAdClosed(placement: Placement, finished: Boolean) {
            // finished is not checked, so a close is reported the same way whether or not the ad
            // completed.
            InterstitialManager.onInterstitialFinished()
            loadInterstitial()
        }

        override fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors) {
            // A display error reports the end but starts no reload; the next resume asks for one.
            InterstitialManager.onInterstitialFinished()
        }
    }

    private fun setting(context: Context, property: String, metaKey: String): String? {
        // A blank system property counts as unset and falls through to the meta-data.
        System.getProperty(property)?.takeIf { it.isNotBlank() }?.let { return it }
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // The meta-data value is turned into text with toString, so a number or boolean set in
            // the manifest still gives a string.
            info.metaData?.get(metaKey)?.toString()?.takeIf { it.isNotBlank() }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** A random id for this installation, kept in the app's preferences. */
    private fun userId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The first call creates and stores the id, and later calls and later launches return the
        // stored one. apply writes in the background, but the in-memory preferences see the value
        // at once.
        prefs.getString(KEY_USER_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_USER_ID, id).apply()
        return id
    }
}
