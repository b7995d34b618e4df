/*
 * Only the Boolean state is passed, with no details about the network.
 */
package unnamed

/**
 * Told by a [NetworkMonitorInterface] when a network becomes available (true) or is lost (false).
 */
interface NetworkListener {
    fun onNetworkChanged(isConnected: Boolean)
}
