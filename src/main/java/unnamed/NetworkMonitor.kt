/*
 * Forwards default-network availability changes to a set of listeners, and stays registered with
 * ConnectivityManager only while at least one listener is present. addListener registers the
 * callback when the set grows to one listener, and removeListener unregisters it when the set
 * becomes empty. onAvailable sends true to every listener and onLost sends false.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.hyprmx.android.sdk.activity.HyprMXBaseViewController
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.util.concurrent.CopyOnWriteArraySet

/**
 * NetworkMonitor is used to get updates for connectivity changes using [ConnectivityManager]
 *
 * @property context the active application context, required for system services.
 */
class NetworkMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(), NetworkMonitorInterface {
    /**
     * Copy-on-write iteration lets the callbacks walk a snapshot while listeners are added or
     * removed on other threads.
     */
    private val listeners = CopyOnWriteArraySet<NetworkListener>()

    /**
     * Removes the connectivity listener.
     *
     * @param listener The NetworkListener to be removed from the Monitor's [listeners]
     */
    override fun removeListener(listener: NetworkListener) {
        // Unregisters only when the listener was present and was the last one; removing an unknown
        // listener does nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                connectivityManager.unregisterNetworkCallback(this)
            } catch (ise: IllegalStateException) {
                // Unregistering a callback that is not registered throws IllegalStateException,
                // which is logged and ignored here.
                HyprMXLog.d("Exception caught de-registering the network monitor")
            }
        }
    }

    /**
     * Adds the connectivity listener and registers the network callback when the first listener is added.
     *
     * @param listener The NetworkListener to be added to the Monitor's [listeners]
     */
    override fun addListener(listener: HyprMXBaseViewController) {
        listeners.add(listener)
        // A duplicate add leaves the size unchanged, so the callback is registered only once.
        if (listeners.size == 1) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.registerDefaultNetworkCallback(this)
        }
    }

    override fun onAvailable(network: Network) {
        listeners.forEach {
            it.onNetworkChanged(true)
        }
    }

    override fun onLost(network: Network) {
        listeners.forEach {
            it.onNetworkChanged(false)
        }
    }
}
