/*
 * addListener takes only a view controller, while removeListener accepts any NetworkListener.
 */
package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

/**
 * Connectivity monitor of one ad (see [NetworkMonitorFactory]); it watches the network only while
 * it has listeners.
 */
interface NetworkMonitorInterface {
    fun addListener(listener: HyprMXBaseViewController)

    fun removeListener(listener: NetworkListener)
}
