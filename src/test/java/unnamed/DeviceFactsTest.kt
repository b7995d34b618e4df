/*
 * Checks the device values the SDK gives to script and to its full-screen view controller. The
 * first test sets the network, power-save mode and a global controller, refreshes the parameter
 * controller, and reads every HYPRNativeParameterController getter in one string joined with |. It
 * then changes the network type and checks the WebView factory and the WebView package check. The
 * second test builds a HyprMXBaseViewController on a network monitor and fires the shadow
 * ConnectivityManager's callbacks to see the controller's connection flag follow them until it
 * stops listening.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.PowerManager
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class DeviceFactsTest {
    private val h = ScriptHarness()
    private val cm = h.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @After
    fun tearDown() {
        // The first test sets the global controller; clearing it keeps it out of later tests.
        SdkGlobals.instance.controller = null
        h.close()
    }

    /**
     * Replaces the active network's capabilities: internet always, validated only when asked, plus
     * the given transports.
     */
    private fun network(validated: Boolean, vararg transports: Int) = shadowOf(cm).setNetworkCapabilities(
        cm.activeNetwork,
        ShadowNetworkCapabilities.newInstance().also { caps ->
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            transports.forEach { shadowOf(caps).addTransportType(it) }
        })

    @Test
    fun scriptParametersCarryThisDevicesValues() {
        // The user and distributor ids the script must report are the ones given to this
        // controller.
        SdkGlobals.instance.controller = HyprMXController(h.app, "dist-1", "user-1", ConsentStatus.CONSENT_STATUS_UNKNOWN, h.sdk)
        // Wi-Fi together with a VPN transport still reports WIFI.
        network(true, NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(h.app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        // The broadcast, handled once the looper idles, lets the power-save listener pick up the
        // shadow's new mode.
        h.app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        ShadowLooper.idleMainLooper()
        runBlocking { h.sdk.parameterController.refresh() }  // no Play services here: no advertising id
        val metrics = h.app.resources.displayMetrics
        h.run("var p = HYPRNativeParameterController")
        // Everything is joined with | so one comparison covers every getter; the empty string is
        // the GAID, which is absent here.
        assertEquals(
            listOf(metrics.widthPixels, metrics.heightPixels, h.app.packageName, Build.VERSION.RELEASE,
                Build.MODEL, "WIFI", true, "", false, "user-1", "dist-1", 403, h.sdk.parameterController.persistentID)
                .joinToString("|"),
            h.json("[p.getDeviceWidth(), p.getDeviceHeight(), p.getBundleID(), p.getOSVersion(), p.getDeviceModel(), p.getConnectionType()," +
                "p.getIsLowPowerEnabled(), p.getGAID(), p.getAdIdOptedOut(), p.getUID(), p.getDistributorID(), p.getMSDKV(), p.getPersistentID()].join('|')").trim('"'))
        network(false, NetworkCapabilities.TRANSPORT_WIFI)
        // Wi-Fi without validation reports Undetermined.
        assertEquals("\"Undetermined\"", h.json("p.getConnectionType()"))
        network(true, NetworkCapabilities.TRANSPORT_ETHERNET)
        assertEquals("\"Ethernet\"", h.json("p.getConnectionType()"))
        // The factory's WebView carries the SDK's hyprmx_webview id.
        assertTrue(WebViewFactory.create(h.app).id == com.hyprmx.android.R.id.hyprmx_webview)
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        assertTrue(WebViewPackageChecker().isWebViewAvailable(h.app))
    }

    @Test
    fun connectivityChangeReachesTheAdsListenerWhileItListens() {
        val monitor = NetworkMonitorFactory.createNetworkMonitor(h.app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A minimal ad with any orientation and no catalog frame, which is enough to build the
        // controller.
        val ad = object : AdInfo {
            override val id = "ad"; override val type = "video"; override val catalogFrameUrlValue: String? = null
            override val allowedOrientation = AllowedOrientation.ANY
        }
        // The results listener does nothing; only connectivity is under test.
        val results = object : ActivityResultListener {
            override suspend fun notifyAdDismissed(adWillRestart: Boolean) = Unit
            override suspend fun notifyAdRewarded() = Unit
            override suspend fun notifyRequiredInfoCancelled() = Unit
            override suspend fun notifyRequiredInfoCompleted(nativeOMCompatResult: String) = Unit
        }
        // Building the controller adds it as the monitor's listener, which registers the network
        // callback fired below.
        val controller = HyprMXBaseViewController(activity, null, ad, object : HyprMXBaseViewController.a {}, results,
            h.sdk.powerSaveModeListener, h.sdk.threadAssert, h.sdk.scope, monitor)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        assertEquals(false, controller.isNetworkConnected)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        assertEquals(true, controller.isNetworkConnected)
        monitor.removeListener(controller)
        // Removing the only listener unregisters the monitor's callback.
        assertEquals(0, shadowOf(cm).networkCallbacks.size)
    }
}
