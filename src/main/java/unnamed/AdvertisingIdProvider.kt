/*
 * Looks up the device's advertising ID on the IO dispatcher and returns an available result, or
 * logs why the lookup failed and returns the unavailable result.
 */
package unnamed

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.hyprmx.android.R
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdvertisingIdProvider : AdIdProvider {

    override suspend fun getAdvertisingInfo(context: Context) = withContext(Dispatchers.IO) {
        var advertisingIdInfo: AdvertisingIdClient.Info? = null

        // This default stays as the logged message when NoClassDefFoundError is caught, because
        // that branch leaves it unchanged.
        var errorMessage = "Google Play Services not linked."
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: GooglePlayServicesNotAvailableException) {
            errorMessage = "Google Play Services not available on device."
        } catch (ignored: NoClassDefFoundError) {
        } catch (error: Throwable) {
            errorMessage = "There was a problem retrieving GAID: $error "
        }

        // Non-null info with a null id still counts as available, and a string resource replaces
        // the id.
        advertisingIdInfo?.run {
            AdIdResult.Available(
                id ?: context.getString(R.string.hyprmx_gaid_fallback),
                isLimitAdTrackingEnabled()
            )
        } ?: AdIdResult.Unavailable.also {
            HyprMXLog.d(errorMessage)
        }
    }
}
