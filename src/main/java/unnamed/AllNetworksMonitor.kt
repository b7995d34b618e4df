/*
 * Turns system network events into true/false signals for a set of listeners, and stays registered
 * with ConnectivityManager only while at least one listener exists.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.utility.HyprMXLog

/**
 * The instance is both the system callback and the monitor, which is why registering and
 * unregistering both pass this.
 */
internal class AllNetworksMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(),
    NetworkMonitorInterface {
    /**
     * As a set, it counts duplicate listeners once. The callback is registered when the set
     * reaches one listener and unregistered when it empties.
     */
    private val listeners = HashSet<NetworkListener>()

    override fun addListener(listener: HyprMXBaseViewController) {
        listeners.add(listener)
        // Registration happens when the set goes from empty to one, using a request built with no
        // filters.
        if (listeners.size == 1) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
                NetworkRequest.Builder().build(),
                this
            )
        }
    }

    override fun removeListener(listener: NetworkListener) {
        // Removing an unknown listener does nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // IllegalStateException from unregistering is logged and swallowed.
            try {
                manager.unregisterNetworkCallback(this)
            } catch (e: IllegalStateException) {
                HyprMXLog.d("Exception caught de-registering the network monitor")
            }
        }
    }

    /**
     * The empty NetworkRequest matches every network, so listeners can get repeated true/false
     * signals as single networks come and go.
     */
    override fun onAvailable(network: Network) {
        // Registration names no Handler, so listeners are called on the thread ConnectivityManager
        // uses for its callbacks.
        for (listener in listeners) {
            listener.onNetworkChanged(true)
        }
    }

    override fun onLost(network: Network) {
        // Losing any one network reports false, even if another network is still up.
        for (listener in listeners) {
            listener.onNetworkChanged(false)
        }
    }
}
