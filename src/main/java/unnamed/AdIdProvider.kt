/*
 * A single suspend lookup, so callers must be in a coroutine; internal keeps it inside the module.
 */
package unnamed

import android.content.Context

/**
 * Looks up the device's advertising id (implemented by [AdvertisingIdProvider]).
 */
internal interface AdIdProvider {
    suspend fun getAdvertisingInfo(context: Context): AdIdResult
}
