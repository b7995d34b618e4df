/*
 * Chooses a network monitor implementation at runtime from the device's API level.
 */
package unnamed

import android.content.Context
import android.os.Build

internal object NetworkMonitorFactory {
    @JvmStatic
    fun createNetworkMonitor(context: Context): NetworkMonitorInterface {
        // Below API 24 (N) the AllNetworksMonitor implementation is used.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AllNetworksMonitor(context)
        } else {
            // API 24 and above get NetworkMonitor.
            NetworkMonitor(context)
        }
    }
}
