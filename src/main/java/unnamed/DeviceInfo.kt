/*
 * Declares the device and app properties an implementation must supply, such as screen metrics,
 * identifiers, permissions and connection type, and gives defaults for the rest. The defaults read
 * Android Build constants, return fixed literals, or read the user and distributor ids through
 * SdkGlobals. The JSON-building methods may throw JSONException, and getBundleVersion may throw
 * PackageManager.NameNotFoundException. refresh is a suspend call that re-reads the values that
 * are not read live.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import org.json.JSONException

/**
 * DeviceInfo is used for reading and parsing useful device info
 */
internal interface DeviceInfo {
    val pxRatio: Float
    val deviceWidth: Int
    val deviceHeight: Int
    val androidId: String
    fun getGAID(): String
    val permissions: String
    /**
     * The getter may throw JSONException, so callers reading userPermissions, and screenSize
     * below, must handle it.
     */
    @get:Throws(JSONException::class)
    val userPermissions: String
    fun getIsAgeRestrictedUser(): Boolean
    val adIdOptedOut: Boolean
    @get:Throws(JSONException::class)
    val screenSize: String
    val bundleID: String
    val connectionType: String
    /**
     * Void has no instances, so this member and every other Void? member here can only be null.
     */
    val supportedInterfaceSettings: Void?
        get() = null
    val platform: String
        get() = "android"
    val mSDKV: Int
        get() = 403
    val sDKVersion: String
        get() = "6.2.0"
    val deviceType: String
        get() = "android"
    val oSVersion: String
        get() = Build.VERSION.RELEASE
    val targetSDKVersion: Float
    val iOSAppOnMac: Void?
        get() = null
    val macCatalyst: Void?
        get() = null
    val screenTraits: Void?
        get() = null
    val supportsMultipleScenes: Void?
        get() = null
    val xcodeVersion: Void?
        get() = null
    val sKAdNetworkItems: Void?
        get() = null
    val identifierForVendor: Void?
        get() = null
    val aTSSettings: Void?
        get() = null
    val privacyTrackingStatus: Void?
        get() = null
    fun getIsLowPowerEnabled(): Boolean
    val persistentID: String
    val deviceBrand: String
        get() = Build.BRAND
    val device: String
        get() = Build.DEVICE
    val uID: String
        get() {
            // Any link in the safe-call chain may be null; a missing controller, module or user id
            // yields the empty string rather than null.
            SdkGlobals.instance.controller?.applicationModule?.userId?.let {
                return it
            }
            return ""
        }
    val deviceModel: String
        get() = Build.MODEL
    val deviceManufacturer: String
        get() = Build.MANUFACTURER
    val deviceProduct: String
        get() = Build.PRODUCT
    val deviceFingerPrint: String
        get() = Build.FINGERPRINT
    val distributorID: String
        get() {
            // Uses the same fallback as uID: any null along the chain gives an empty string.
            SdkGlobals.instance.controller?.applicationModule?.distributorId?.let {
                return it
            }
            return ""
        }
    val clearTextPermitted: Boolean
    val mraidSupportsString: String
    val supportsMultipleWindow: Boolean
        get() = false

    /**
     * Builds and returns the mediation properties string
     */
    @Throws(JSONException::class)
    fun getMediationParams(): String

    /**
     * Builds and returns the unity related parameters
     */
    @Throws(JSONException::class)
    fun getUnityParams(): String

    /**
     * Returns the maximum supported frame size
     */
    @Throws(JSONException::class)
    fun getMaxFrameSize(): String

    /**
     * Returns the carriers.
     */
    @Throws(JSONException::class)
    fun getCarriers(): String

    /**
     * Returns the application version string
     *
     * @throws PackageManager.NameNotFoundException
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getBundleVersion(): String

    /**
     * Looks the values up again that are not read live (the advertising id).
     */
    suspend fun refresh()
}
