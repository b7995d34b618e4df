/*
 * Answers the core script's questions about the device, the app, the network and the user. The
 * answers that carry several fields are built as JSON text with org.json. The constructor
 * registers the object with the script engine, so the script can call it as soon as construction
 * ends. The only state it keeps is the last advertising-id result and a persistent id, which is
 * written once into the SDK preferences and read under a lock on the instance.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.hyprmx.android.sdk.powersavemode.a
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The device parameters the core script reads, exposed to it as HYPRNativeParameterController.
 * Most values are read when asked for; the advertising id is looked up by [refresh], which the SDK
 * runs during initialization, and is empty until then.
 */
internal class ParameterControllerImpl(
    private val context: Context,
    jsEvaluator: JsEngine,
    cacheControllerProvider: CacheControllerProvider,
    private val powerSaveModeListener: a,
    private val connectionInfo: ConnectionInfoProvider,
    scope: CoroutineScope,
    private val adIdProvider: AdIdProvider = AdvertisingIdProvider
    // DeviceInfo comes first so its default members are taken from DeviceInfo, not from the Java ParameterController.
) : DeviceInfo, ParameterController {

    /**
     * Volatile because refresh writes this from a coroutine while the getters may read it on
     * another thread. Swapping one reference means getGAID and adIdOptedOut always read the same
     * result.
     */
    @Volatile
    private var adIdResult: AdIdResult = AdIdResult.Unavailable

    /**
     * Lazy, so the preferences file is opened only when persistentID is first read, not during
     * construction.
     */
    private val preferences by lazy {
        context.getSharedPreferences(LocalStorage.PREFERENCES_KEY, Context.MODE_PRIVATE)
    }

    init {
        // adIdResult and preferences are declared above this block, so both are already
        // initialized when the script gets access to the object.
        jsEvaluator.setGlobal("HYPRNativeParameterController", this)
    }

    override suspend fun refresh() {
        // Replaces the whole result, so a later refresh that finds no id turns getGAID back to
        // empty.
        adIdResult = adIdProvider.getAdvertisingInfo(context)
    }

    /**
     * The ratio of pixels to dp, e.g. 2.625 on a 420 dpi screen (420 / 160).
     */
    override val pxRatio: Float
        get() = context.resources.displayMetrics.density

    /**
     * Taken from the app's resource metrics, which can leave out system bars; screenSize uses the
     * real display size instead.
     */
    override val deviceWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    override val deviceHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    /**
     * Empty when the setting has no value, so the script never receives null.
     */
    override val androidId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Empty while no advertising id is known (before [refresh], or when Play services has none).
     */
    override fun getGAID(): String = (adIdResult as? AdIdResult.Available)?.googleAdId ?: ""

    /**
     * True when the user limited ad tracking; false when no advertising id is known.
     */
    override val adIdOptedOut: Boolean
        get() = (adIdResult as? AdIdResult.Available)?.limitAdTracking ?: false

    /**
     * The permissions the app's manifest requests, as a JSON array.
     */
    override val permissions: String
        get() = JSONArray(requestedPermissions()).toString()

    /**
     * The requested permissions the user has granted, as a JSON array.
     */
    override val userPermissions: String
        get() = JSONArray(requestedPermissions().filter {
            // Every requested permission is checked at runtime, so normal permissions granted at
            // install also count as granted.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }).toString()

    /**
     * This SDK version offers the publisher no way to flag an age-restricted user (HyprMXIf has no
     * such setting), so no user is treated as one.
     */
    override fun getIsAgeRestrictedUser(): Boolean = false

    /**
     * The full display in dp, e.g. {"width":411,"height":891}.
     */
    override val screenSize: String
        get() {
            // getRealMetrics fills in the full physical display, system bars included. Without a
            // WindowManager the app's resource metrics are copied, and those may be smaller.
            val metrics = DisplayMetrics()
            val display = ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay
            if (display != null) {
                display.getRealMetrics(metrics)
            } else {
                metrics.setTo(context.resources.displayMetrics)
            }
            // toInt truncates the dp values rather than rounding them.
            return JSONObject()
                .put("width", pxToDp(metrics.widthPixels, context).toInt())
                .put("height", pxToDp(metrics.heightPixels, context).toInt())
                .toString()
        }

    override val bundleID: String
        get() = context.packageName

    override val connectionType: String
        get() = connectionInfo.networkConnectionType

    /**
     * Converted to Float, e.g. target SDK 33 becomes 33.0.
     */
    override val targetSDKVersion: Float
        get() = context.applicationInfo.targetSdkVersion.toFloat()

    override fun getIsLowPowerEnabled(): Boolean = powerSaveModeListener.isPowerSaveModeEnabled

    /**
     * A random id made on first use and kept in the SDK's preferences, so it stays the same until
     * the app's data is cleared.
     */
    override val persistentID: String
        get() = synchronized(this) {
            // The synchronized block makes the read and the create one step for this instance, so
            // two first calls cannot each make a different id. apply writes to disk later, but the
            // in-memory preferences already hold the new value for the next read.
            preferences.getString(PERSISTENT_ID_KEY, null)
                ?: UUID.randomUUID().toString().also {
                    preferences.edit().putString(PERSISTENT_ID_KEY, it).apply()
                }
        }

    /**
     * Reads the process-wide cleartext policy, not a rule for a particular host.
     */
    override val clearTextPermitted: Boolean
        get() = NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted

    /**
     * The MRAID features this device supports, e.g.
     * {"sms":true,"tel":true,"calendar":true,"storePicture":true,"inlineVideo":true}.
     */
    override val mraidSupportsString: String
        get() = JSONObject()
            .put("sms", canHandle(Intent(Intent.ACTION_VIEW, Uri.parse("sms:"))))
            .put("tel", canHandle(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"))))
            .put("calendar", canHandle(Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)))
            // From API 29 pictures go to MediaStore without a permission.
            .put(
                "storePicture",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            )
            // Web views play video inline on every supported API level.
            .put("inlineVideo", true)
            .toString()

    /**
     * What the publisher set through setMediationProvider; an empty object when nothing was set.
     */
    override fun getMediationParams(): String {
        // putOpt skips null values instead of writing them, so with no mediation set the result is
        // {}, and with only a provider set only "mediator" appears.
        val mediation = SdkGlobals.instance.mediation
        return JSONObject()
            .putOpt("mediator", mediation?.mediationProvider)
            .putOpt("mediator_sdk_version", mediation?.mediationVersion)
            .putOpt("adapter_version", mediation?.adapterVersion)
            .toString()
    }

    /**
     * The Unity version the publisher set through setUnityVersion; an empty object when not set.
     */
    override fun getUnityParams(): String = JSONObject()
        .putOpt("unity_version", SdkGlobals.instance.mediation?.unityVersion)
        .toString()

    /**
     * The largest frame an ad can get: the app's current window area in dp.
     */
    override fun getMaxFrameSize(): String {
        // Unlike screenSize, these values follow the configuration, so they swap on rotation and
        // shrink in multi-window mode.
        val configuration = context.resources.configuration
        return JSONObject()
            .put("width", configuration.screenWidthDp)
            .put("height", configuration.screenHeightDp)
            .toString()
    }

    /**
     * The current network operator as a JSON array with one entry, or an empty array when there is
     * no operator (no SIM, or no telephony).
     */
    override fun getCarriers(): String {
        val carriers = JSONArray()
        // Null when the device has no telephony service, which leaves the array empty.
        val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
        val operator = telephonyManager?.networkOperator
        // networkOperator is the country code followed by a 2- or 3-digit network code, e.g.
        // "310260" gives "310" and "260". Shorter strings are skipped, so substring cannot go out
        // of range.
        if (telephonyManager != null && !operator.isNullOrEmpty() && operator.length >= 5) {
            carriers.put(
                JSONObject()
                    .put("carrier_name", telephonyManager.networkOperatorName)
                    .put("mobile_country_code", operator.substring(0, 3))
                    .put("mobile_network_code", operator.substring(3))
                    .put("iso_country_code", telephonyManager.networkCountryIso)
            )
        }
        return carriers.toString()
    }

    /**
     * A null versionName becomes an empty string. A failed package lookup is not caught here and
     * reaches the caller.
     */
    override fun getBundleVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * GET_PERMISSIONS is needed for requestedPermissions to be filled in. A null array (no
     * uses-permission entries) and a failed lookup both give an empty list, so permissions is then
     * "[]".
     */
    private fun requestedPermissions(): List<String> = try {
        context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions
            ?.toList()
            .orEmpty()
    } catch (e: PackageManager.NameNotFoundException) {
        emptyList()
    }

    /**
     * True when some installed activity resolves the intent; from API 30 this also depends on the
     * package visibility the app declares.
     */
    private fun canHandle(intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null

    companion object {
        /**
         * A key within the SDK preferences file; a different key would make existing installs
         * create a new persistentID.
         */
        private const val PERSISTENT_ID_KEY = "persistent_id"
    }
}
