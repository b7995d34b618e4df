/*
 * Reports a label for the device's current network connection, read fresh from system services on
 * each access of networkConnectionType. On API 23 and later it inspects the capabilities of the
 * active network and requires it to have internet access and be validated. Older devices use the
 * deprecated NetworkInfo instead. On both paths a cellular network reports "roaming" when
 * TelephonyManager says so, and otherwise its subtype name. Any missing or unrecognised case falls
 * back to "Undetermined", and every result is logged.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.hyprmx.android.sdk.utility.HyprMXLog

internal class ConnectionTypeResolver(private val context: Context) : ConnectionInfoProvider {
    override val networkConnectionType: String
        get() {
            // Stays null whenever no branch identifies the connection; the null is replaced with
            // "Undetermined" at the end.
            var connectionType: String?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                // activeNetwork needs API 23, hence the version split; this is null when the
                // service is missing or there is no active network.
                val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

                connectionType = networkCapabilities?.let {
                    // A network that is connected but not validated yields null here, so it is
                    // reported as "Undetermined".
                    if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        // The first matching transport wins, so a network that has both Wi-Fi and
                        // VPN transports reports "WIFI", not "VPN".
                        when {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                "WIFI"
                            }
                            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                                if (telephonyManager?.isNetworkRoaming == true) {
                                    "roaming"
                                } else {
                                    // Subtype name from the deprecated NetworkInfo, for example
                                    // "LTE"; the chain gives null if either step is missing.
                                    connectivityManager?.activeNetworkInfo?.subtypeName
                                }
                            }
                            it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                                "Bluetooth"
                            }
                            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                                "Ethernet"
                            }
                            it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                                "VPN"
                            }
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                                "Wifi Aware"
                            }
                            it.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> {
                                "Lowpan"
                            }
                            else -> {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            } else {
                // Old condition.
                val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
                val isConnected: Boolean = activeNetwork?.isConnected == true
                val isTypeWifi: Boolean = activeNetwork?.type == ConnectivityManager.TYPE_WIFI
                val isTypeCellular: Boolean = activeNetwork?.type == ConnectivityManager.TYPE_MOBILE
                connectionType = when {
                    // Disconnection is checked first, so a network type left on an inactive
                    // network is never reported.
                    !isConnected -> {
                        null
                    }
                    isTypeWifi -> {
                        "WIFI"
                    }
                    isTypeCellular -> {
                        val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                        if (telephonyManager?.isNetworkRoaming == true) {
                            "roaming"
                        } else {
                            activeNetwork?.subtypeName
                        }
                    }
                    else -> {
                        null
                    }
                }
            }

            // For example, non-roaming LTE gives "LTE", while Wi-Fi without internet validation
            // gives "Undetermined".
            return (connectionType ?: "Undetermined")
                .also { HyprMXLog.d("Connection Type:$it") }
        }
}
